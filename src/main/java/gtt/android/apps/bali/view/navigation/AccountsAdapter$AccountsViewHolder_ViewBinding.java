/*
 * Connects an account row holder to its account_id text view and releases it later: the
 * constructor finds the view inside the row and stores it on the holder, and unbind clears both
 * that field and the stored holder.
 */
package gtt.android.apps.bali.view.navigation;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class AccountsAdapter$AccountsViewHolder_ViewBinding implements Unbinder {
  private AccountsAdapter.AccountsViewHolder target;

  @UiThread
  public AccountsAdapter$AccountsViewHolder_ViewBinding(AccountsAdapter.AccountsViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a TextView, using the
    // quoted field name in its message.
    target.mAccountId = Utils.findRequiredViewAsType(source, R.id.account_id, "field 'mAccountId'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountsAdapter.AccountsViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountId = null;
  }
}
