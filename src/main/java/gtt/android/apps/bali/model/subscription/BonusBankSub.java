/*
 * Binds bonus bank updates to the shared subscription flow, using the same action for both the
 * live subscription and the last-data request.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.BonusBank;
import gtt.android.apps.bali.model.ws_api.Action;

public class BonusBankSub extends AbstractSubscription<BonusBank> {

    public BonusBankSub() {
        super(BonusBank.class);
    }


    @Override
    public String getAction() {
        return Action.BONUS_BANK;
    }

    @Override
    public String getLastDataAction() {
        return Action.BONUS_BANK;
    }
}
