/*
 * Pays out the bonus or, in demo mode, holds the stage. On a real account it starts the payout
 * request and reports the stage finished at once. On success the activity shows the paid popup
 * with the trading presenter, and a failure is handled in the error callback.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import android.util.Log;

import gtt.android.apps.bali.AppPreferences;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.presenter.TradingPresenter;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.promo.StageHandler;
import gtt.android.apps.bali.view.trading.TradingView;

import rx.functions.Action1;

public class StaPayedOutHandler implements StageHandler {

    private static final String TAG = "PayedOutHandler";
    private TradingView view;
    private StaPayer payer;
    private boolean isDemo;
    private BaliActivity activity;
    private TradingPresenter tradingPresenter;
    private AppPreferences preferences;

    StaPayedOutHandler(TradingView view, boolean isDemo, StaPayer payer, BaliActivity activity, TradingPresenter tradingPresenter,
                       AppPreferences preferences) {
        this.view = view;
        this.payer = payer;
        this.isDemo = isDemo;
        this.activity = activity;
        this.tradingPresenter = tradingPresenter;
        this.preferences = preferences;
    }

    @Override
    public boolean handle() {
        // In demo mode the info popup is switched and the count is pinned at the required 3.
        // Returning false keeps this stage, so every run repeats this step.
        if (isDemo) {
            view.switchStaDemoBonusInfoPopup();
            view.setDemoStaBonusCountOfSuccessfulOrders(ConditionDoneHandler.COUNT);
            return false;
        }

        // The stage finishes as soon as the request is sent; an error is shown and logged, and
        // puts the saved stage back, so the trading screen asks for the payout again when it next
        // shows.
        payer.pay()
                .subscribe(new Action1<StaDemoBonusOperation>() {
                    @Override
                    public void call(StaDemoBonusOperation paidBonus) {
                        activity.showDemoStaBonusPaidPopup(paidBonus, tradingPresenter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        preferences.saveStaDemoBonusStage(Stage.STA_PAYED_OUT);
                        view.OnErrorMessage(throwable.getMessage());
                        Log.e(TAG, String.valueOf(throwable.getMessage()));
                        // The message may be null, hence String.valueOf; each stack frame is
                        // logged on its own line.
                        for (StackTraceElement element : throwable.getStackTrace()) {
                            Log.e(TAG, "" + element);
                        }
                    }
                });

        // True is returned before any response arrives, so in Main's chain the promo moves on to
        // completed whatever the payout's outcome.
        return true;
    }
}
