package gtt.android.apps.bali.view.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Bar;

import java.util.Map;

/**
 * Line chart for options.
 */
public class OptionLineChart extends LineChart {
    private static final String TAG = "OptionLineChart";

    protected LineData mData;

    /** Data sets. **/
    protected LineDataSet mLineDataSet;
    protected LineDataSet mDotDataSet;
    protected LineDataSet mLimitDataSet;
    protected LineDataSet mLimitDataSet2;

    public OptionLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create initial line data.
        setData(new LineData());

        initChart();
        initData();
    }

    /** Init chart. **/
    protected void initChart() {
        setDrawGridBackground(false);
        setDrawBorders(false);
        getDescription().setEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);

        setTouchEnabled(false);
        setAutoScaleMinMaxEnabled(true);

        getLegend().setEnabled(false);
        setHighlightPerTapEnabled(false);

        setNoDataText(getResources().getString(R.string.no_data));

        setViewPortOffsets(0, 0, 0, 0);

        // Axes.
        YAxis leftAxis = getAxisLeft();
        YAxis rightAxis = getAxisRight();
        XAxis xAxis = getXAxis();

        rightAxis.setEnabled(false);
        leftAxis.setEnabled(false);
        xAxis.setEnabled(false);
    }

    /** Init data. **/
    private void initData() {
        mData = getData();

        if (mData == null) {
            return;
        }

        mLineDataSet = DataSetFactory.getOptionLineDataSet(
                getColor(R.color.chart_line_color),
                getColor(R.color.chart_fill_color));

        mDotDataSet =
                DataSetFactory.getDotDataSet(getColor(R.color.chart_line_color));

        // Limit.
        mLimitDataSet =
                DataSetFactory.getOptionLimitDataSet(getColor(
                        R.color.chart_limit_color));
        mLimitDataSet2 =
                DataSetFactory.getOptionLimitDataSet(getColor(
                        R.color.chart_limit_color));

        // Drawing order is limit, line, then dot, so the dot sits on top; the second limit is only
        // added by the four-argument setData.
        mData.addDataSet(mLimitDataSet);
        mData.addDataSet(mLineDataSet);
        mData.addDataSet(mDotDataSet);
    }

    /**
     * Set data with two limit lines.
     * @param data Data set.
     * @param cnt Number of values to draw.
     * @param current Value of the first limit line.
     * @param limit Value of the second limit line.
     */
    public void setData(Map<Long, Bar> data, int cnt, double current, double limit) {
        // Adds the second limit set once on first use, so repeated calls do not duplicate it.
        if (!mData.contains(mLimitDataSet2)) {
            mData.addDataSet(mLimitDataSet2);
        }
        mLimitDataSet2.clear();
        // A horizontal line from x 0 to x cnt at the limit value.
        mLimitDataSet2.addEntry(new Entry(0,(float) limit));
        mLimitDataSet2.addEntry(new Entry(cnt, (float) limit));
        initFirstLimitDataSet(data, cnt, current);
    }

    /**
     * Clears the second limit set, leaving it in the data with no entries, so only one limit line
     * is drawn.
     */
    public synchronized void setData(Map<Long, Bar> data, int cnt, double limit) {
        mLimitDataSet2.clear();
        initFirstLimitDataSet(data, cnt, limit);
    }

    /**
     * Add new tick to chart.
     * @param value Tick.
     */
    public void addValue(Bar value) {
        // Ignores ticks when the initial data could not be created.
        if (mData == null) {
            return;
        }

        // Add data to line.
        Entry entry = new Entry(mLineDataSet.getEntryCount(),
                                (float) value.value);
        mData.addEntry(entry, mData.getIndexOfDataSet(mLineDataSet));

        // Add dot.
        mDotDataSet.clear();
        mData.addEntry(new Entry(mLineDataSet.getEntryCount() -1,
                (float) value.value), mData.getIndexOfDataSet(mDotDataSet));

    }

    /**
     * Set data to the line and first limit data sets.
     * @param data Data set.
     * @param maxEntryCount Max entry count.
     * @param limit Limit value.
     */
    private void initFirstLimitDataSet(Map<Long, Bar> data, int maxEntryCount, double limit) {
        mLineDataSet.clear();
        mLimitDataSet.clear();
        // Bars are added in the map's iteration order, so the map must iterate in time order for
        // the line to be right.
        for (Bar bar : data.values()) {
            addValue(bar);
        }
        // Shows maxEntryCount points, indexes 0 to maxEntryCount - 1; for example, 60 gives x from
        // 0 to 59.
        setVisibleXRange(0, maxEntryCount - 1);

        // The limit line spans the same range as the visible x window.
        mLimitDataSet.addEntry(new Entry(0, (float) limit));
        mLimitDataSet.addEntry(new Entry(maxEntryCount - 1, (float) limit));
        updateChart();
    }

    /** Update chart. **/
    protected void updateChart() {
        // The chart recomputes its bounds from the data before redrawing.
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Get color by resource ID.
     * @param resId Resource ID.
     * @return Color.
     */
    protected int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }
}
