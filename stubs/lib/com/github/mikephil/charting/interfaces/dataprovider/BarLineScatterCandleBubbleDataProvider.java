// Stand-in for MPAndroidChart v3.1.0's BarLineScatterCandleBubbleDataProvider (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

/**
 * What renderers ask of a chart with x and y axes.
 */
public interface BarLineScatterCandleBubbleDataProvider {

    Transformer getTransformer(YAxis.AxisDependency axis);

    /** Lowest y value the chart shows (the bottom of the y axes). */
    float getYChartMin();

    /** Highest y value the chart shows (the top of the y axes). */
    float getYChartMax();
}
