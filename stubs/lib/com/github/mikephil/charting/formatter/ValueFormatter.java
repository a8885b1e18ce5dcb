// Stand-in for MPAndroidChart v3.1.0's ValueFormatter (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns values into label texts. Subclasses override {@link #getFormattedValue(float)}; axis labels
 * come through {@link #getFormattedValue(float, AxisBase)}, which uses it.
 */
public abstract class ValueFormatter {

    /**
     * Text of an axis label for the value.
     */
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
