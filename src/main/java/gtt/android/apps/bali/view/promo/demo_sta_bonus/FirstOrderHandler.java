/*
 * Updates the shown win count on each call and finishes the stage at the first recorded win,
 * showing the first popup with the last payout.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import gtt.android.apps.bali.view.promo.StageHandler;
import gtt.android.apps.bali.view.trading.TradingView;

public class FirstOrderHandler implements StageHandler {

    private OrderManager orderManager;
    private TradingView view;

    public FirstOrderHandler(OrderManager manager, TradingView view) {
        orderManager = manager;
        this.view = view;
    }

    @Override
    public boolean handle() {
        view.activateDemoStaBonusElement();
        view.setDemoStaBonusCountOfSuccessfulOrders(orderManager.countOfSuccessfulOrders());
        // With zero wins the stage stays, so this handler runs again on the next call.
        if (orderManager.countOfSuccessfulOrders() > 0) {
            view.showDemoStaBonusFirstPopup(orderManager.getLastPayout());
            return true;
        }
        return false;
    }
}
