/*
 * Callbacks for account creation: the new Account on success, or an error string otherwise.
 */
package gtt.android.apps.bali.view.account_create;

import gtt.android.apps.bali.model.dto.invest_api.Account;

public interface AccountCreateView {

    public void setNewAccount(Account account);

    public void onError(String error);
}
