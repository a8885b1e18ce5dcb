/*
 * Binds the first-order dialog's views to its layout. The constructor looks up the button and the
 * two text views by id under source, and unbind drops the target and nulls them.
 */
package gtt.android.apps.bali.view.trading;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class StaDemoBonusFirstOrderDialog_ViewBinding implements Unbinder {
  private StaDemoBonusFirstOrderDialog target;

  public StaDemoBonusFirstOrderDialog_ViewBinding(StaDemoBonusFirstOrderDialog target, View source) {
    this.target = target;

    // A required lookup throws if the layout lacks the id, and the message names the field.
    target.mContinueButton = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton'");
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mPayout = Utils.findRequiredViewAsType(source, R.id.payout, "field 'mPayout'", TextView.class);
  }

  @Override
  public void unbind() {
    StaDemoBonusFirstOrderDialog target = this.target;
    // Unbinding a second time throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueButton = null;
    target.mLabel = null;
    target.mPayout = null;
  }
}
