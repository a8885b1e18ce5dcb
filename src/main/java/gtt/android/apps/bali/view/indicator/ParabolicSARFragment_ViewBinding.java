/*
 * Connects the fragment's annotated fields to views in an inflated layout, and clears them again.
 * The constructor resolves each id in source and stores the typed view in the matching
 * package-visible field of the fragment. unbind sets all of those fields back to null, and it can
 * run only once per binding object.
 */
package gtt.android.apps.bali.view.indicator;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class ParabolicSARFragment_ViewBinding implements Unbinder {
  private ParabolicSARFragment target;

  @UiThread
  public ParabolicSARFragment_ViewBinding(ParabolicSARFragment target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing from the layout or the view has another type, so
    // the layout must contain all seven views.
    target.mEditTextAlphaMax = Utils.findRequiredViewAsType(source, R.id.alpha_max_value, "field 'mEditTextAlphaMax'", EditText.class);
    target.mSliderAlphaMax = Utils.findRequiredViewAsType(source, R.id.slider_alpha_max_value, "field 'mSliderAlphaMax'", SeekBar.class);
    target.mEditTextStep = Utils.findRequiredViewAsType(source, R.id.step_value, "field 'mEditTextStep'", EditText.class);
    target.mSliderStep = Utils.findRequiredViewAsType(source, R.id.slider_step_value, "field 'mSliderStep'", SeekBar.class);
    target.mLeftArrow = Utils.findRequiredViewAsType(source, R.id.left_arraw, "field 'mLeftArrow'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParabolicSARFragment target = this.target;
    // Clearing target first marks this binding as used, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextAlphaMax = null;
    target.mSliderAlphaMax = null;
    target.mEditTextStep = null;
    target.mSliderStep = null;
    target.mLeftArrow = null;
    target.mTitle = null;
    target.mClose = null;
  }
}
