// Stand-in for MPAndroidChart v3.1.0's IScatterDataSet (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Points drawn as squares of a given size.
 */
public interface IScatterDataSet extends ILineScatterCandleRadarDataSet<Entry> {

    /** Side of the squares in dp. */
    float getScatterShapeSize();
}
