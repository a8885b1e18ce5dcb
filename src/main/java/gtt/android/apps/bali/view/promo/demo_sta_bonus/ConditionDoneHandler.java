/*
 * Finishes the stage once the recorded wins reach the required count, and updates the shown count
 * on every call.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import gtt.android.apps.bali.view.promo.StageHandler;
import gtt.android.apps.bali.view.trading.TradingView;

public class ConditionDoneHandler implements StageHandler {
    public static final int COUNT = 3;
    private OrderManager orderManager;
    private TradingView view;
    private int conditionCountOfSuccessfulOrders = -1;

    public ConditionDoneHandler(OrderManager manager, TradingView view, int count) {
        orderManager = manager;
        this.view = view;
        conditionCountOfSuccessfulOrders = count;
    }

    @Override
    public boolean handle() {
        view.activateDemoStaBonusElement();
        view.setDemoStaBonusCountOfSuccessfulOrders(orderManager.countOfSuccessfulOrders());
        // With the count of 3 that Main passes, two wins return false and keep the stage; three or
        // more show the second popup and switch the info popup.
        if (orderManager.countOfSuccessfulOrders() >= conditionCountOfSuccessfulOrders) {
            view.showDemoStaBonusSecondPopup();
            view.switchStaDemoBonusInfoPopup();
            return true;
        }
        return false;
    }
}
