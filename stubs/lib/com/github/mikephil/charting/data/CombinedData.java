// Stand-in for MPAndroidChart v3.1.0's CombinedData (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Line, scatter and candle data drawn in one chart. Its own data set list is the data sets of all
 * of them, in the order line, scatter, candle, rebuilt whenever the bounds are recomputed.
 * <p>
 * A highlight names its data with {@link Highlight#getDataIndex()}: the position of that data in
 * {@link #getAllData()} (only the data that is set counts).
 */
public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData mLineData;
    private ScatterData mScatterData;
    private CandleData mCandleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(ScatterData data) {
        mScatterData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public ScatterData getScatterData() {
        return mScatterData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    /**
     * The data that is set, in the order line, scatter, candle.
     */
    @SuppressWarnings("rawtypes")
    public List<BarLineScatterCandleBubbleData> getAllData() {
        // MPAndroidChart also lists bar data between line and scatter, and bubble data last; with
        // neither set, the positions match.
        List<BarLineScatterCandleBubbleData> data = new ArrayList<BarLineScatterCandleBubbleData>();
        if (mLineData != null) {
            data.add(mLineData);
        }
        if (mScatterData != null) {
            data.add(mScatterData);
        }
        if (mCandleData != null) {
            data.add(mCandleData);
        }
        return data;
    }

    /**
     * Position of the data in {@link #getAllData()}, -1 if it is not set here.
     */
    @SuppressWarnings("rawtypes")
    public int getDataIndex(ChartData data) {
        return getAllData().indexOf(data);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void calcMinMax() {
        List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets =
                new ArrayList<IBarLineScatterCandleBubbleDataSet<? extends Entry>>();
        for (BarLineScatterCandleBubbleData data : getAllData()) {
            data.calcMinMax();
            sets.addAll(data.getDataSets());
        }
        mDataSets = sets;
        super.calcMinMax();
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void notifyDataChanged() {
        for (BarLineScatterCandleBubbleData data : getAllData()) {
            data.notifyDataChanged();
        }
        calcMinMax();
    }

    /**
     * The entry a highlight points at: in its data and data set, an entry at its x whose y equals
     * the highlight's y, any entry at that x when the highlight's y is NaN. Null when there is none.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Entry getEntryForHighlight(Highlight highlight) {
        List<BarLineScatterCandleBubbleData> all = getAllData();
        if (highlight.getDataIndex() < 0 || highlight.getDataIndex() >= all.size()) {
            return null;
        }
        ChartData data = all.get(highlight.getDataIndex());
        IDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        List<Entry> entries = set.getEntriesForXValue(highlight.getX());
        for (Entry entry : entries) {
            if (entry.getY() == highlight.getY() || Float.isNaN(highlight.getY())) {
                return entry;
            }
        }
        return null;
    }
}
