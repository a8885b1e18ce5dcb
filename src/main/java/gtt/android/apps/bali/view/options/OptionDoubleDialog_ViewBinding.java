/*
 * Wires the eight text views of the double dialog's layout into its annotated fields and clears
 * them again. The constructor looks up each view id in the given root and assigns the view to the
 * matching field. unbind nulls them all, so the fragment holds no views after its layout is gone.
 */
package gtt.android.apps.bali.view.options;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class OptionDoubleDialog_ViewBinding implements Unbinder {
  private OptionDoubleDialog target;

  @UiThread
  public OptionDoubleDialog_ViewBinding(OptionDoubleDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another type and names the field
    // in its message, so the layout and the fields must stay in step.
    target.mOptionId = Utils.findRequiredViewAsType(source, R.id.option_id, "field 'mOptionId'", TextView.class);
    target.mTriadText = Utils.findRequiredViewAsType(source, R.id.triad, "field 'mTriadText'", TextView.class);
    target.mAmountOld = Utils.findRequiredViewAsType(source, R.id.amount_old, "field 'mAmountOld'", TextView.class);
    target.mAmountNew = Utils.findRequiredViewAsType(source, R.id.amount_new, "field 'mAmountNew'", TextView.class);
    target.mWinPercentOld = Utils.findRequiredViewAsType(source, R.id.win_percent_old, "field 'mWinPercentOld'", TextView.class);
    target.mWinPercentNew = Utils.findRequiredViewAsType(source, R.id.win_percent_new, "field 'mWinPercentNew'", TextView.class);
    target.mDoubleButton = Utils.findRequiredViewAsType(source, R.id.double_button, "field 'mDoubleButton'", TextView.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionDoubleDialog target = this.target;
    // A second unbind fails loudly, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOptionId = null;
    target.mTriadText = null;
    target.mAmountOld = null;
    target.mAmountNew = null;
    target.mWinPercentOld = null;
    target.mWinPercentNew = null;
    target.mDoubleButton = null;
    target.mCancelButton = null;
  }
}
