/*
 * Binds the ten annotated view fields of AccountCreateActivity, from its window's decor view or
 * from a given view. unbind clears them all, so the activity stops referring to those views.
 */
package gtt.android.apps.bali.view.account_create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.widget.BaliButton;
import gtt.android.apps.bali.view.widget.BaliTextView;

public class AccountCreateActivity_ViewBinding implements Unbinder {
  private AccountCreateActivity target;

  /**
   * Uses the whole window's decor view as the search root, so every bound id must exist in the
   * activity layout.
   */
  @UiThread
  public AccountCreateActivity_ViewBinding(AccountCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountCreateActivity_ViewBinding(AccountCreateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or if the view cannot be cast to the
    // field type. For example, rub_button must be a BaliTextView and create_button a BaliButton.
    target.mUsdButton = Utils.findRequiredViewAsType(source, R.id.usd_button, "field 'mUsdButton'", TextView.class);
    target.mEurButton = Utils.findRequiredViewAsType(source, R.id.eur_button, "field 'mEurButton'", TextView.class);
    target.mRubButton = Utils.findRequiredViewAsType(source, R.id.rub_button, "field 'mRubButton'", BaliTextView.class);
    target.mCreateButton = Utils.findRequiredViewAsType(source, R.id.create_button, "field 'mCreateButton'", BaliButton.class);
    // Containers and labels are bound as plain View, so only the id has to exist.
    target.mCreateLayout = Utils.findRequiredView(source, R.id.create_layout, "field 'mCreateLayout'");
    target.mSelectText = Utils.findRequiredView(source, R.id.select_text, "field 'mSelectText'");
    target.mButtonsLayout = Utils.findRequiredView(source, R.id.buttons_layout, "field 'mButtonsLayout'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mTryDemo = Utils.findRequiredView(source, R.id.try_demo_account_text, "field 'mTryDemo'");
    target.mBack = Utils.findRequiredView(source, R.id.back_text, "field 'mBack'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountCreateActivity target = this.target;
    // Calling unbind a second time throws, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsdButton = null;
    target.mEurButton = null;
    target.mRubButton = null;
    target.mCreateButton = null;
    target.mCreateLayout = null;
    target.mSelectText = null;
    target.mButtonsLayout = null;
    target.mProgress = null;
    target.mTryDemo = null;
    target.mBack = null;
  }
}
