// Stand-in for MPAndroidChart v3.1.0's ILineDataSet (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IFillFormatter;

/**
 * A line data set, with circles on its points and the formatter that tells where its fill ends.
 */
public interface ILineDataSet extends ILineRadarDataSet<Entry> {

    float getCircleRadius();

    int getCircleColor();

    int getCircleHoleColor();

    boolean isDrawCirclesEnabled();

    /** Null when the fill reaches down to the bottom of the chart. */
    IFillFormatter getFillFormatter();
}
