/*
 * Binds the paid-bonus dialog's views to its layout. The constructor finds the count label, the
 * continue button, the label and the deposit button by id under source. unbind drops the target
 * and nulls each of those fields.
 */
package gtt.android.apps.bali.view.trading;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.widget.BaliButton;

public class StaDemoBonusPayedDialog_ViewBinding implements Unbinder {
  private StaDemoBonusPayedDialog target;

  public StaDemoBonusPayedDialog_ViewBinding(StaDemoBonusPayedDialog target, View source) {
    this.target = target;

    target.mStaCount = Utils.findRequiredViewAsType(source, R.id.sta_count, "field 'mStaCount'", TextView.class);
    target.mContinueButton = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton'");
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    // The typed lookup throws if the view under this id is not a BaliButton.
    target.mDepositButton = Utils.findRequiredViewAsType(source, R.id.deposit_button, "field 'mDepositButton'", BaliButton.class);
  }

  @Override
  public void unbind() {
    StaDemoBonusPayedDialog target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStaCount = null;
    target.mContinueButton = null;
    target.mLabel = null;
    target.mDepositButton = null;
  }
}
