package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Combined data of {@link BaliLineChart} that knows the role of its data sets: the active data set
 * of the chart type shown (the line or the candles), the barrier sets and the indicator sets.
 * <p>
 * Once an active data set is registered, the y bounds (overall and of both axes) come from these
 * alone: the active sets and indicators with their entries in the x range measured (a candle from
 * its low to its high; indicator sets keep no bounds of their own, so they are measured entry by
 * entry), and the barriers at any x, since they are drawn across the whole chart. Only sets still
 * part of the data count. With offsets enabled the range is widened by a share of itself above and
 * below, more in portrait than in landscape.
 */
public class BaliCombinedData extends CombinedData {

    /** Share of the y range added above and below in portrait. */
    private static final float PORTRAIT_OFFSET = 0.2f;
    /** Share of the y range added above and below in landscape. */
    private static final float LANDSCAPE_OFFSET = 0.1f;

    /**
     * Nulls and duplicates are never added to these lists. A listed set that is no longer in the
     * data is ignored when the bounds are computed.
     */
    private final List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> activeDataSets = new ArrayList<>();
    private final List<ILineDataSet> barriers = new ArrayList<>();
    private final List<ILineScatterCandleRadarDataSet<? extends Entry>> indicators = new ArrayList<>();

    private boolean portrait = true;
    private boolean offsetsEnable = true;

    public BaliCombinedData() {
        super();
    }

    /**
     * Sets whether the chart is shown in portrait, which decides the size of the offsets.
     */
    public void isPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setOffsetsEnable(boolean enable) {
        this.offsetsEnable = enable;
    }

    public void addActiveDataSet(IBarLineScatterCandleBubbleDataSet<? extends Entry> dataSet) {
        if (dataSet != null && !activeDataSets.contains(dataSet)) {
            activeDataSets.add(dataSet);
        }
    }

    /**
     * With no active set, calcRoleMinMaxY returns at once and the library's own bounds stay.
     */
    public void cleanActiveDataSets() {
        activeDataSets.clear();
    }

    public void addBarrier(ILineDataSet dataSet) {
        if (dataSet != null && !barriers.contains(dataSet)) {
            barriers.add(dataSet);
        }
    }

    public void removeBarrier(ILineDataSet dataSet) {
        // Only drops the role. The set stays in any data it was added to, and the bounds change at
        // the next calcMinMax.
        barriers.remove(dataSet);
    }

    /**
     * The barrier sets, in the order they were added.
     */
    public List<ILineDataSet> getBarriers() {
        return Collections.unmodifiableList(barriers);
    }

    public void addIndicator(ILineScatterCandleRadarDataSet<? extends Entry> dataSet) {
        if (dataSet != null && !indicators.contains(dataSet)) {
            indicators.add(dataSet);
        }
    }

    public void removeIndicator(ILineScatterCandleRadarDataSet<? extends Entry> dataSet) {
        // Only drops the role; cleanIndicator also removes the set from the data and recalculates.
        indicators.remove(dataSet);
    }

    /**
     * Drops the indicator sets entirely: from the indicators and from the line and scatter data
     * they were drawn with.
     */
    public void cleanIndicator(Collection<? extends ILineScatterCandleRadarDataSet<? extends Entry>> dataSets) {
        if (dataSets == null) {
            return;
        }
        LineData lineData = getLineData();
        ScatterData scatterData = getScatterData();
        for (ILineScatterCandleRadarDataSet<? extends Entry> dataSet : dataSets) {
            indicators.remove(dataSet);
            if (lineData != null && dataSet instanceof ILineDataSet) {
                lineData.removeDataSet((ILineDataSet) dataSet);
            } else if (scatterData != null && dataSet instanceof IScatterDataSet) {
                scatterData.removeDataSet((IScatterDataSet) dataSet);
            }
        }
        // Recalculated here, so the removed sets stop counting at once.
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        // The library's bounds first; the role bounds below then overwrite them.
        super.calcMinMax();
        calcRoleMinMaxY(-Float.MAX_VALUE, Float.MAX_VALUE);
    }

    @Override
    public void calcMinMaxY(float fromX, float toX) {
        super.calcMinMaxY(fromX, toX);
        // Active sets and indicators count only inside the given x range; barriers always count.
        calcRoleMinMaxY(fromX, toX);
    }

    private void calcRoleMinMaxY(float fromX, float toX) {
        if (activeDataSets.isEmpty()) {
            return;
        }
        // Starts inverted, so the first entry sets both bounds. If they are still inverted
        // afterwards, no entry counted.
        float[] bounds = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (IBarLineScatterCandleBubbleDataSet<? extends Entry> dataSet : activeDataSets) {
            include(dataSet, fromX, toX, bounds);
        }
        for (ILineScatterCandleRadarDataSet<? extends Entry> dataSet : indicators) {
            include(dataSet, fromX, toX, bounds);
        }
        for (ILineDataSet dataSet : barriers) {
            // The whole x range, so a barrier whose entry lies outside the given range still keeps
            // the y axis around it.
            include(dataSet, -Float.MAX_VALUE, Float.MAX_VALUE, bounds);
        }
        float min = bounds[0];
        float max = bounds[1];
        // Nothing counted: the library's bounds are kept.
        if (min > max) {
            return;
        }
        if (offsetsEnable) {
            // For example, a range of 100 to 110 becomes 98 to 112 in portrait and 99 to 111 in
            // landscape. A flat range gets no offset.
            float offset = (max - min) * (portrait ? PORTRAIT_OFFSET : LANDSCAPE_OFFSET);
            min -= offset;
            max += offset;
        }
        mYMin = min;
        mYMax = max;
        // Both axes get the same bounds, so sets on either axis share one scale.
        mLeftAxisMin = min;
        mLeftAxisMax = max;
        mRightAxisMin = min;
        mRightAxisMax = max;
    }

    /**
     * Widens the bounds by the entries of the set with x from fromX to toX, if the set is part of
     * the data.
     */
    private void include(IDataSet<? extends Entry> dataSet, float fromX, float toX, float[] bounds) {
        if (dataSet == null || !mDataSets.contains(dataSet)) {
            return;
        }
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (e == null || e.getX() < fromX || e.getX() > toX) {
                continue;
            }
            float low = e.getY();
            float high = e.getY();
            if (e instanceof CandleEntry) {
                low = ((CandleEntry) e).getLow();
                high = ((CandleEntry) e).getHigh();
            }
            // Skipped because Math.min and Math.max return NaN when either argument is NaN, which
            // would spoil the bounds.
            if (Float.isNaN(low) || Float.isNaN(high)) {
                continue;
            }
            bounds[0] = Math.min(bounds[0], low);
            bounds[1] = Math.max(bounds[1], high);
        }
    }
}
