/*
 * Binds the result dialog's view fields to its layout. The constructor looks up each view by id
 * under source and assigns it to the target, and unbind drops the target and nulls the fields.
 */
package gtt.android.apps.bali.view.trading;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class BonusBankResultDialog_ViewBinding implements Unbinder {
  private BonusBankResultDialog target;

  public BonusBankResultDialog_ViewBinding(BonusBankResultDialog target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing, and the typed lookups also throw when
    // the view has another class.
    target.mContinueButton = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton'");
    target.mBBWinInfo = Utils.findRequiredViewAsType(source, R.id.bb_win_info, "field 'mBBWinInfo'", TextView.class);
    target.mBBAmountView = Utils.findRequiredViewAsType(source, R.id.bb_amount, "field 'mBBAmountView'", TextView.class);
    target.mBBLimitLayout = Utils.findRequiredView(source, R.id.bb_limit_layout, "field 'mBBLimitLayout'");
  }

  @Override
  public void unbind() {
    BonusBankResultDialog target = this.target;
    // Calling unbind twice throws, because the target is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueButton = null;
    target.mBBWinInfo = null;
    target.mBBAmountView = null;
    target.mBBLimitLayout = null;
  }
}
