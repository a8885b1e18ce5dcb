// Stand-in for MPAndroidChart v3.1.0's ScatterChartRenderer (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A square of the data set's shape size and colour on each point.
 */
public class ScatterChartRenderer extends DataRenderer {

    protected ScatterDataProvider mChart;

    public ScatterChartRenderer(ScatterDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        ScatterData scatterData = mChart.getScatterData();
        if (scatterData == null) {
            return;
        }
        for (int i = 0; i < scatterData.getDataSetCount(); i++) {
            IScatterDataSet set = scatterData.getDataSetByIndex(i);
            // Invisible data sets are drawn too, unlike MPAndroidChart, which skips them.
            if (set != null && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, IScatterDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float half = Utils.convertDpToPixel(dataSet.getScatterShapeSize()) / 2f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(dataSet.getColor());
        float[] pt = new float[2];
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            Entry e = dataSet.getEntryForIndex(j);
            pt[0] = e.getX();
            pt[1] = e.getY() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            if (!mViewPortHandler.isInBounds(pt[0], pt[1])) {
                continue;
            }
            // Always a filled square, whatever the data set's scatter shape; MPAndroidChart draws
            // the shape set on the data set, such as a circle, triangle or cross.
            c.drawRect(pt[0] - half, pt[1] - half, pt[0] + half, pt[1] + half, mRenderPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        highlightEntries(c, indices, mChart.getScatterData(), mChart);
    }
}
