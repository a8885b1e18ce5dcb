/*
 * Connects AccountsDialog to its recycler and create-account button: the constructor finds both
 * views by id in the dialog's layout and assigns them to its fields, and unbind nulls them and
 * forgets the dialog.
 */
package gtt.android.apps.bali.view.navigation;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class AccountsDialog_ViewBinding implements Unbinder {
  private AccountsDialog target;

  @UiThread
  public AccountsDialog_ViewBinding(AccountsDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.accounts_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // findRequiredView throws when the id is absent; no type cast is needed because the field is a
    // plain View.
    target.mCreateAccountButton = Utils.findRequiredView(source, R.id.create_account_button, "field 'mCreateAccountButton'");
  }

  @Override
  public void unbind() {
    AccountsDialog target = this.target;
    // Calling unbind a second time throws rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCreateAccountButton = null;
  }
}
