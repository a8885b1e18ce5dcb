/*
 * Lets the accounts dialog change the active account by passing the chosen id straight to the
 * shared client. onDestroy nulls both references, so setCurrentAccountId must not be called after
 * it.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.api.InvestRepository;
import gtt.android.apps.bali.view.navigation.AccountsDialogView;

public class AccountsDialogPresenter extends BasePresenter<AccountsDialogView> {

    /**
     * No method here reads this field; it is only released in onDestroy.
     */
    private InvestRepository mRepository;
    private BaliClient mBaliClient;

    public AccountsDialogPresenter(Context context) {
        BaliApplication app = BaliApplication.get(context);
        mRepository = app.getRepository();
        mBaliClient = app.getBaliClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRepository = null;
        mBaliClient = null;
    }

    public void setCurrentAccountId(long accountId) {
        mBaliClient.setCurrentAccountId(accountId);
    }
}
