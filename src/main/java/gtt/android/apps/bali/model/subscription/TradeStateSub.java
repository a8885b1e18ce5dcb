/*
 * Binds trade state updates to the shared subscription flow, using the same action for both the
 * live subscription and the last-data request.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.ws_api.Action;

public class TradeStateSub extends AbstractSubscription<TradeState> {

    public TradeStateSub() {
        super(TradeState.class);
    }

    @Override
    public String getAction() {
        return Action.TRADE_STATE;
    }

    @Override
    public String getLastDataAction() {
        return Action.TRADE_STATE;
    }

}
