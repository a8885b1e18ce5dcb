/*
 * Binds turnover bonus updates to the shared subscription flow, with one action used for both the
 * live subscription and the last-data request.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.TurnoverBonus;
import gtt.android.apps.bali.model.ws_api.Action;

public class TurnoverBonusSub extends AbstractSubscription<TurnoverBonus> {

    public TurnoverBonusSub() {
        super(TurnoverBonus.class);
    }


    @Override
    public String getAction() {
        return Action.TURNOVER_BONUS;
    }

    @Override
    public String getLastDataAction() {
        return Action.TURNOVER_BONUS;
    }
}
