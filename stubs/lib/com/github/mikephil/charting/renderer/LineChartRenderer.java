// Stand-in for MPAndroidChart v3.1.0's LineChartRenderer (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Straight lines through the entries of each line data set, the fill between the line and the fill
 * formatter's position (the bottom of the chart without one), and circles on the points.
 */
public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mFillPaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet set = lineData.getDataSetByIndex(i);
            // Invisible data sets are drawn too; MPAndroidChart skips any set whose isVisible() is
            // false.
            if (set != null && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        // Only the y phase of the animation is applied, to all entries; MPAndroidChart also limits
        // the entries to the visible x range and applies the x phase.
        float phaseY = mAnimator.getPhaseY();
        int count = dataSet.getEntryCount();
        float[] points = new float[count * 2];
        for (int j = 0; j < count; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            points[j * 2] = e.getX();
            points[j * 2 + 1] = e.getY() * phaseY;
        }
        trans.pointValuesToPixel(points);

        if (count >= 2) {
            // Straight segments whatever the data set's mode; MPAndroidChart also draws stepped
            // and bezier lines.
            Path line = new Path();
            line.moveTo(points[0], points[1]);
            for (int j = 2; j < points.length; j += 2) {
                line.lineTo(points[j], points[j + 1]);
            }

            if (dataSet.isDrawFilledEnabled()) {
                float fillY = (float) trans.getPixelForValues(0f, getFillLinePosition(dataSet)).y;
                Path fill = new Path(line);
                fill.lineTo(points[points.length - 2], fillY);
                fill.lineTo(points[0], fillY);
                fill.close();
                drawFilledPath(c, fill, dataSet);
            }

            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(dataSet.getColor());
            mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
            c.drawPath(line, mRenderPaint);
        }

        if (dataSet.isDrawCirclesEnabled()) {
            float radius = dataSet.getCircleRadius();
            for (int j = 0; j < points.length; j += 2) {
                if (!mViewPortHandler.isInBounds(points[j], points[j + 1])) {
                    continue;
                }
                mCirclePaint.setColor(dataSet.getCircleColor());
                c.drawCircle(points[j], points[j + 1], radius, mCirclePaint);
                mCirclePaint.setColor(dataSet.getCircleHoleColor());
                // The hole is always drawn at half the radius; MPAndroidChart uses the set's own
                // hole radius and draws it only when holes are enabled.
                c.drawCircle(points[j], points[j + 1], radius / 2f, mCirclePaint);
            }
        }
    }

    /**
     * The y value the data set's fill reaches to.
     */
    protected float getFillLinePosition(ILineDataSet dataSet) {
        IFillFormatter formatter = dataSet.getFillFormatter();
        return formatter != null ? formatter.getFillLinePosition(dataSet, mChart) : mChart.getYChartMin();
    }

    /**
     * Fills the path with the data set's fill drawable, or else its fill colour and alpha.
     */
    protected void drawFilledPath(Canvas c, Path path, ILineDataSet dataSet) {
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            int save = c.save();
            c.clipPath(path);
            RectF content = mViewPortHandler.getContentRect();
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(c);
            c.restoreToCount(save);
        } else {
            int color = dataSet.getFillColor();
            mFillPaint.setColor(color);
            mFillPaint.setAlpha(dataSet.getFillAlpha());
            c.drawPath(path, mFillPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        highlightEntries(c, indices, mChart.getLineData(), mChart);
    }
}
