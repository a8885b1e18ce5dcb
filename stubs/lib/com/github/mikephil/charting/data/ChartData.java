// Stand-in for MPAndroidChart v3.1.0's ChartData (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.data;

import android.util.Log;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a chart and the bounds over all of them, overall and per y axis. An axis without
 * data sets of its own reports the other axis' bounds.
 */
public class ChartData<T extends IDataSet<? extends Entry>> {

    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    protected float mLeftAxisMax = -Float.MAX_VALUE;
    protected float mLeftAxisMin = Float.MAX_VALUE;
    protected float mRightAxisMax = -Float.MAX_VALUE;
    protected float mRightAxisMin = Float.MAX_VALUE;

    protected List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<T>();
    }

    /**
     * Recomputes the bounds after the data sets changed.
     */
    public void notifyDataChanged() {
        calcMinMax();
    }

    /**
     * Recomputes the y bounds of every data set from its entries between fromX and toX, then the
     * bounds of the whole data.
     */
    public void calcMinMaxY(float fromX, float toX) {
        for (int i = 0; i < mDataSets.size(); i++) {
            mDataSets.get(i).calcMinMaxY(fromX, toX);
        }
        calcMinMax();
    }

    /**
     * Bounds of the whole data from the bounds the data sets hold.
     */
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mLeftAxisMax = -Float.MAX_VALUE;
        mLeftAxisMin = Float.MAX_VALUE;
        mRightAxisMax = -Float.MAX_VALUE;
        mRightAxisMin = Float.MAX_VALUE;

        for (int i = 0; i < mDataSets.size(); i++) {
            calcMinMax(mDataSets.get(i));
        }
    }

    protected void calcMinMax(T d) {
        if (d == null) {
            return;
        }
        mYMax = Math.max(mYMax, d.getYMax());
        mYMin = Math.min(mYMin, d.getYMin());
        mXMax = Math.max(mXMax, d.getXMax());
        mXMin = Math.min(mXMin, d.getXMin());

        if (d.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            mLeftAxisMax = Math.max(mLeftAxisMax, d.getYMax());
            mLeftAxisMin = Math.min(mLeftAxisMin, d.getYMin());
        } else {
            mRightAxisMax = Math.max(mRightAxisMax, d.getYMax());
            mRightAxisMin = Math.min(mRightAxisMin, d.getYMin());
        }
    }

    /**
     * Grows the bounds by one entry added to a data set on the given axis.
     */
    protected void calcMinMax(Entry e, YAxis.AxisDependency axis) {
        mYMax = Math.max(mYMax, e.getY());
        mYMin = Math.min(mYMin, e.getY());
        mXMax = Math.max(mXMax, e.getX());
        mXMin = Math.min(mXMin, e.getX());

        if (axis == YAxis.AxisDependency.LEFT) {
            mLeftAxisMax = Math.max(mLeftAxisMax, e.getY());
            mLeftAxisMin = Math.min(mLeftAxisMin, e.getY());
        } else {
            mRightAxisMax = Math.max(mRightAxisMax, e.getY());
            mRightAxisMin = Math.min(mRightAxisMin, e.getY());
        }
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) {
            return mLeftAxisMin == Float.MAX_VALUE ? mRightAxisMin : mLeftAxisMin;
        }
        return mRightAxisMin == Float.MAX_VALUE ? mLeftAxisMin : mRightAxisMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) {
            return mLeftAxisMax == -Float.MAX_VALUE ? mRightAxisMax : mLeftAxisMax;
        }
        return mRightAxisMax == -Float.MAX_VALUE ? mLeftAxisMax : mRightAxisMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    /**
     * Null for an index out of range.
     */
    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    /**
     * -1 when the data set is not part of this data.
     */
    public int getIndexOfDataSet(T dataSet) {
        return mDataSets.indexOf(dataSet);
    }

    public boolean contains(T dataSet) {
        return mDataSets.contains(dataSet);
    }

    public void addDataSet(T d) {
        if (d == null) {
            return;
        }
        calcMinMax(d);
        mDataSets.add(d);
    }

    /**
     * False when the data set was not part of this data.
     */
    public boolean removeDataSet(T d) {
        if (d == null) {
            return false;
        }
        boolean removed = mDataSets.remove(d);
        if (removed) {
            notifyDataChanged();
        }
        return removed;
    }

    /**
     * Adds the entry to the data set at the index and grows the bounds by it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addEntry(Entry e, int dataSetIndex) {
        if (dataSetIndex < 0 || dataSetIndex >= mDataSets.size()) {
            Log.e("ChartData", "Cannot add Entry because dataSetIndex too high or too low.");
            return;
        }
        IDataSet set = mDataSets.get(dataSetIndex);
        if (!set.addEntry(e)) {
            return;
        }
        calcMinMax(e, set.getAxisDependency());
    }

    /**
     * The entry a highlight points at: in the data set of its index, the entry at its x (with the
     * y closest to its y). Null when there is none.
     */
    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        return set.getEntryForXValue(highlight.getX(), highlight.getY());
    }

    public void setHighlightEnabled(boolean enabled) {
        for (int i = 0; i < mDataSets.size(); i++) {
            mDataSets.get(i).setHighlightEnabled(enabled);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (int i = 0; i < mDataSets.size(); i++) {
            mDataSets.get(i).setDrawValues(enabled);
        }
    }

    /**
     * Number of entries over all data sets.
     */
    public int getEntryCount() {
        int count = 0;
        for (int i = 0; i < mDataSets.size(); i++) {
            count += mDataSets.get(i).getEntryCount();
        }
        return count;
    }
}
