/*
 * Exposes the step and max-alpha edit fields of a Parabolic SAR settings screen.
 */
package gtt.android.apps.bali.view.indicator;

import android.widget.EditText;

public interface ParabolicSARSettingsView {

    EditText getEditTextStep();
    EditText getEditTextAlphaMax();

}
