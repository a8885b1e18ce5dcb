/*
 * Binds the continue button and the label of StaDemoBonusDialog from the inflated view, and clears
 * both on unbind.
 */
package gtt.android.apps.bali.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class StaDemoBonusDialog_ViewBinding implements Unbinder {
  private StaDemoBonusDialog target;

  @UiThread
  public StaDemoBonusDialog_ViewBinding(StaDemoBonusDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent; the label lookup also throws if the view is not a
    // TextView.
    target.mContinueButton = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton'");
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaDemoBonusDialog target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueButton = null;
    target.mLabel = null;
  }
}
