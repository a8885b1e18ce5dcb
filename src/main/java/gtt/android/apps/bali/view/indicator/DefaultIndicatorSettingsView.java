/*
 * Contract for indicator settings views that expose a period input field.
 */
package gtt.android.apps.bali.view.indicator;

import android.widget.EditText;

public interface DefaultIndicatorSettingsView {
    EditText getPeriodValueEditText();
}
