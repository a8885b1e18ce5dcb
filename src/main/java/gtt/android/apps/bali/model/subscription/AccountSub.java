/*
 * Binds account updates to the shared subscription flow, using the same account action for both
 * the live subscription and the initial last-data request.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.ws_api.Action;

public class AccountSub extends AbstractSubscription<Account>{

    public AccountSub() {
        super(Account.class);
    }


    @Override
    public String getAction() {
        return Action.ACCOUNT;
    }

    @Override
    public String getLastDataAction() {
        return Action.ACCOUNT;
    }
}
