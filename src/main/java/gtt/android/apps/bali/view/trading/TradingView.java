/*
 * Display contract for the trading screen. It extends LoadableView with TradingViewModel as the
 * data type and Throwable as the error type, and adds callbacks that push state onto the screen:
 * the selected option and the option list, the account, the time, live rates, rate and candle
 * history, barriers, bonus bank data, traders' choice, trade state and settings, one-click mode,
 * error text, promo data and the demo bonus popups. The interface only declares these callbacks
 * and leaves their order and threading to its implementers and callers.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.BonusBank;
import gtt.android.apps.bali.model.dto.BonusBankSeries;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.dto.TradersChoice;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.view.LoadableView;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;

import java.util.List;
import java.util.Map;

public interface TradingView extends LoadableView<TradingViewModel, Throwable> {
    void onOptionChange(Option option);

    void setOptions(Options options);

    /**
     * Indicator settings are keyed by integer ids and set up with a given chart type.
     */
    void initChartIndicators(Map<Integer, CommonIndicatorParams> indicatorSettingsList, int chartType);

    void setAccount(Account account);

    void setTime(long time);

    /**
     * A single incoming rate, as opposed to the history lists passed to setRatesHistory and
     * setCandlesHistory.
     */
    void onNewRate(Rate rate);

    void setRatesHistory(List<Bar> ratesList);

    void setCandlesHistory(List<Candle> candlesList);

    void setBarriers(Barrier barrier);

    void setBonusBank(BonusBank bonusBank);

    void setBonusBankSeries(BonusBankSeries bonusBankSeries);

    void setTradersChoice(TradersChoice tradersChoice);

    void setTradeState(TradeState tradeState);

    void setTradeSettings(TradeSettings tradeSettings);

    void onOneClickChange(boolean isOneClick);

    void setBuyOption(Option option);

    void OnErrorMessage(String message);

    void setShowOptions(boolean isShowOptions);

    /**
     * Bar and candle history come from separate HistoryRepository instances, one for each of the
     * two types.
     */
    void setBarsHistoryRepository(HistoryRepository<Bar> historyRepository);

    void setCandlesHistoryRepository(HistoryRepository<Candle> historyRepository);

    void requestUrl(String url);

    void showPromoDialog(PromoData promoData);

    /**
     * The methods from here on drive the demo bonus: the settings, turning its element on or off,
     * a count of successful orders, and several popups. The first popup receives a double sum and
     * the paid popup receives an operation object.
     */
    void setStaDemoBonus(StaDemoBonusSettings staDemoBonusSettings);

    void activateDemoStaBonusElement();

    void deactivateDemoStaBonusElement();

    void setDemoStaBonusCountOfSuccessfulOrders(int count);

    void showDemoStaBonusFirstPopup(double sum);

    void showDemoStaBonusPaidPopup(StaDemoBonusOperation staDemoBonusOperation);

    void switchStaDemoBonusInfoPopup();

    void showDemoStaBonusSecondPopup();
}
