// Stand-in for MPAndroidChart v3.1.0's CombinedChartRenderer (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One renderer for each kind of data the combined chart has, drawn in the chart's draw order. Each
 * highlight goes to the renderer of the data its data index names.
 */
public class CombinedChartRenderer extends DataRenderer {

    protected List<DataRenderer> mRenderers = new ArrayList<DataRenderer>();

    protected CombinedChart mChart;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        createRenderers();
    }

    /**
     * Makes the renderers for the data the chart has now, in its draw order.
     */
    public void createRenderers() {
        mRenderers.clear();
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            switch (order) {
                case LINE:
                    if (mChart.getLineData() != null) {
                        mRenderers.add(new LineChartRenderer(mChart, mAnimator, mViewPortHandler));
                    }
                    break;
                case CANDLE:
                    if (mChart.getCandleData() != null) {
                        mRenderers.add(new CandleStickChartRenderer(mChart, mAnimator, mViewPortHandler));
                    }
                    break;
                case SCATTER:
                    if (mChart.getScatterData() != null) {
                        mRenderers.add(new ScatterChartRenderer(mChart, mAnimator, mViewPortHandler));
                    }
                    break;
                // Bar and bubble data get no renderer in this stub, though MPAndroidChart draws
                // both.
                default:
                    break;
            }
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawData(c);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CombinedData combinedData = mChart.getData();
        if (combinedData == null) {
            return;
        }
        for (DataRenderer renderer : mRenderers) {
            ChartData<?> data = getDataOf(renderer);
            int dataIndex = data == null ? -1 : combinedData.getDataIndex(data);
            List<Highlight> highlights = new ArrayList<Highlight>();
            for (Highlight h : indices) {
                if (h.getDataIndex() == dataIndex || h.getDataIndex() == -1) {
                    highlights.add(h);
                }
            }
            renderer.drawHighlighted(c, highlights.toArray(new Highlight[0]));
        }
    }

    private ChartData<?> getDataOf(DataRenderer renderer) {
        if (renderer instanceof LineChartRenderer) {
            return mChart.getLineData();
        } else if (renderer instanceof CandleStickChartRenderer) {
            return mChart.getCandleData();
        } else if (renderer instanceof ScatterChartRenderer) {
            return mChart.getScatterData();
        }
        return null;
    }
}
