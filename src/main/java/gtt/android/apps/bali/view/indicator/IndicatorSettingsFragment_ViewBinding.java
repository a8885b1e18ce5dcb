/*
 * Fills the fragment's five view fields by id, each required and cast to its view type, and unbind
 * sets them back to null. Each binding instance can unbind only once.
 */
package gtt.android.apps.bali.view.indicator;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gtt.android.apps.bali.R;

/**
 * Binds the views of IndicatorSettingsFragment.
 */
public class IndicatorSettingsFragment_ViewBinding implements Unbinder {

    private IndicatorSettingsFragment target;

    public IndicatorSettingsFragment_ViewBinding(IndicatorSettingsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing from the inflated layout, and the
        // quoted field name appears in that error.
        target.mEditTextPeriodValue = Utils.findRequiredViewAsType(source, R.id.period_value, "field 'mEditTextPeriodValue'", EditText.class);
        target.mSliderPeriodValue = Utils.findRequiredViewAsType(source, R.id.slider_period_value, "field 'mSliderPeriodValue'", SeekBar.class);
        target.mLeftArrow = Utils.findRequiredViewAsType(source, R.id.left_arraw, "field 'mLeftArrow'", LinearLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        IndicatorSettingsFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditTextPeriodValue = null;
        target.mSliderPeriodValue = null;
        target.mLeftArrow = null;
        target.mTitle = null;
        target.mClose = null;
    }

}
