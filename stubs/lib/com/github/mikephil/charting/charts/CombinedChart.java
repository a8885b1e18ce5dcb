// Stand-in for MPAndroidChart v3.1.0's CombinedChart (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

/**
 * Line, candle and scatter data in one chart, drawn in the draw order (later kinds on top).
 */
public class CombinedChart extends BarLineChartBase<CombinedData>
        implements LineDataProvider, CandleDataProvider, ScatterDataProvider {

    /**
     * The library's DrawOrder also has BAR and BUBBLE, and its default order starts with them.
     */
    public enum DrawOrder {
        LINE, CANDLE, SCATTER
    }

    // Assigned in init(), which runs before field initialisers.
    protected DrawOrder[] mDrawOrder;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mDrawOrder = new DrawOrder[]{DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * Sets the data and makes the renderers for the kinds of data it has.
     */
    @Override
    public void setData(CombinedData data) {
        super.setData(data);
        ((CombinedChartRenderer) mRenderer).createRenderers();
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    @Override
    public ScatterData getScatterData() {
        return mData == null ? null : mData.getScatterData();
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    /**
     * Takes effect with the next {@link #setData}; null or empty is ignored.
     */
    public void setDrawOrder(DrawOrder[] order) {
        if (order == null || order.length <= 0) {
            return;
        }
        mDrawOrder = order;
    }
}
