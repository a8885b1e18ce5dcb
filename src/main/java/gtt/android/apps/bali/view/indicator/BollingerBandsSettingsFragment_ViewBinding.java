/*
 * Binds the coefficient text field and slider of BollingerBandsSettingsFragment by view id after
 * the parent binding has bound the shared views, and clears them again on unbind.
 */
package gtt.android.apps.bali.view.indicator;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

public class BollingerBandsSettingsFragment_ViewBinding extends IndicatorSettingsFragment_ViewBinding {
  private BollingerBandsSettingsFragment target;

  public BollingerBandsSettingsFragment_ViewBinding(BollingerBandsSettingsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Required lookups: a view missing from the layout or of the wrong type fails here at bind
    // time rather than later.
    target.mEditTextCoefficientValue = Utils.findRequiredViewAsType(source, R.id.coefficient_value, "field 'mEditTextCoefficientValue'", EditText.class);
    target.mSliderCoefficientValue = Utils.findRequiredViewAsType(source, R.id.slider_coefficient_value, "field 'mSliderCoefficientValue'", SeekBar.class);
  }

  @Override
  public void unbind() {
    BollingerBandsSettingsFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextCoefficientValue = null;
    target.mSliderCoefficientValue = null;

    // The parent's views are cleared after this class's own.
    super.unbind();
  }
}
