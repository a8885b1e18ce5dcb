/*
 * View contract for the Bollinger Bands settings screen, adding the coefficient field to the
 * shared period field.
 */
package gtt.android.apps.bali.view.indicator;

import android.widget.EditText;

public interface BollingerBandsSettingsView extends DefaultIndicatorSettingsView {

    EditText getCoefficientValueEditText();

}
