/*
 * Binds the dialog's view fields to its inflated layout. The constructor finds each view by id
 * under source and stores it in the target's field, and unbind forgets the target and nulls those
 * fields.
 */
package gtt.android.apps.bali.view.trading;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class BonusBankInfoDialog_ViewBinding implements Unbinder {
  private BonusBankInfoDialog target;

  public BonusBankInfoDialog_ViewBinding(BonusBankInfoDialog target, View source) {
    this.target = target;

    // A lookup throws if the id is missing or the view has the wrong type, and the message names
    // the field.
    target.mBBLogo = Utils.findRequiredViewAsType(source, R.id.bb_logo, "field 'mBBLogo'", ImageView.class);
    target.mBbInfo = Utils.findRequiredViewAsType(source, R.id.bb_info, "field 'mBbInfo'", TextView.class);
    target.mBBCondition = Utils.findRequiredViewAsType(source, R.id.bb_condition, "field 'mBBCondition'", TextView.class);
    target.mContinueButton = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton'");
  }

  @Override
  public void unbind() {
    BonusBankInfoDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBBLogo = null;
    target.mBbInfo = null;
    target.mBBCondition = null;
    target.mContinueButton = null;
  }
}
