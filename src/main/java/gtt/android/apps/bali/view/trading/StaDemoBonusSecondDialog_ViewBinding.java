/*
 * Butter Knife view binding that looks up the dialog's label, continue button and open-account
 * button by id and stores them in its fields, then clears those fields again on unbind.
 */
package gtt.android.apps.bali.view.trading;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.view.widget.BaliButton;

public class StaDemoBonusSecondDialog_ViewBinding implements Unbinder {
  private StaDemoBonusSecondDialog target;

  public StaDemoBonusSecondDialog_ViewBinding(StaDemoBonusSecondDialog target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout. The quoted field name is used
    // in that error message.
    target.mContinueButton = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton'");
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mOpenAccountButton = Utils.findRequiredViewAsType(source, R.id.open_account_button, "field 'mOpenAccountButton'", BaliButton.class);
  }

  @Override
  public void unbind() {
    StaDemoBonusSecondDialog target = this.target;
    // Clearing target makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueButton = null;
    target.mLabel = null;
    target.mOpenAccountButton = null;
  }
}
