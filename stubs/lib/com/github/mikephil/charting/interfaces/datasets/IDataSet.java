// Stand-in for MPAndroidChart v3.1.0's IDataSet (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A list of entries sorted by x, with its bounds and drawing options.
 */
public interface IDataSet<T extends Entry> {

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    int getEntryCount();

    /** Recomputes the bounds from all entries. */
    void calcMinMax();

    /** Recomputes the y bounds from the entries between fromX and toX (and one beyond each). */
    void calcMinMaxY(float fromX, float toX);

    T getEntryForIndex(int index);

    /**
     * The entry with the x closest to xValue; of several with that x, the one whose y is closest
     * to closestToY (any of them if it is NaN). Null when the set is empty.
     */
    T getEntryForXValue(float xValue, float closestToY);

    /** All entries with exactly this x. */
    List<T> getEntriesForXValue(float xValue);

    int getEntryIndex(T e);

    boolean addEntry(T e);

    boolean removeEntry(T e);

    boolean removeFirst();

    boolean removeLast();

    void clear();

    int getColor();

    YAxis.AxisDependency getAxisDependency();

    void setAxisDependency(YAxis.AxisDependency dependency);

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();

    void setHighlightEnabled(boolean enabled);

    boolean isHighlightEnabled();
}
