/*
 * A contract for a chart view that receives candle and bar history, the history repositories,
 * barriers, live rates, the current time and the stored indicator states keyed by id. The nested
 * enum names four fragment kinds and has no members beyond its constants.
 */
package gtt.android.apps.bali.view.indicator;

import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.trading.HistoryRepository;

import java.util.List;
import java.util.Map;

public interface IndicatorView {

    void setCandlesHistory(List<Candle> candlesHistory);
    void setCandlesHistoryRepository(HistoryRepository<Candle> historyRepository);
    void setBarsHistoryRepository(HistoryRepository<Bar> historyRepository);
    void setRatesHistory(List<Bar> prevPeriodBars);
    void setBarriers(Barrier barriers);
    void onNewRate(Rate rate);
    void setTime(long time);
    /**
     * mStates maps indicator ids to their parameters, and chartType is passed as a plain int.
     */
    void initChartIndicators(Map<Integer, CommonIndicatorParams> mStates, int chartType, Integer clickedId);

    public enum IndicatorFragment{
        INDICATOR_TYPES,
        INDICATOR,
        LINE_SETTINGS,
        COLOR_SETTINGS
    }
}
