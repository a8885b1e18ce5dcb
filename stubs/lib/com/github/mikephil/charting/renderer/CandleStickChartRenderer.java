// Stand-in for MPAndroidChart v3.1.0's CandleStickChartRenderer (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Candles with a shadow from low to high and a body from open to close, or, with candle bars off,
 * open-high-low-close bars (the high-low line with the open marked left and the close right).
 * Rising candles take the increasing colour and style, falling ones the decreasing, flat ones the
 * neutral colour. A candle is as wide as the space to its neighbour, less the bar space on each
 * side.
 */
public class CandleStickChartRenderer extends DataRenderer {

    protected CandleDataProvider mChart;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) {
            return;
        }
        for (int i = 0; i < candleData.getDataSetCount(); i++) {
            ICandleDataSet set = candleData.getDataSetByIndex(i);
            if (set != null && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float barSpace = dataSet.getBarSpace();
        int count = dataSet.getEntryCount();

        for (int j = 0; j < count; j++) {
            CandleEntry e = dataSet.getEntryForIndex(j);
            float step;
            if (j + 1 < count) {
                step = dataSet.getEntryForIndex(j + 1).getX() - e.getX();
            } else if (j > 0) {
                step = e.getX() - dataSet.getEntryForIndex(j - 1).getX();
            } else {
                step = 1f;
            }
            if (step <= 0f) {
                step = 1f;
            }

            // The width follows the spacing to the neighbouring entry. MPAndroidChart always spans
            // x - 0.5 + barSpace to x + 0.5 - barSpace.
            float[] pts = new float[]{
                    e.getX() - step / 2f + step * barSpace, e.getHigh() * phaseY,
                    e.getX(), e.getLow() * phaseY,
                    e.getX() + step / 2f - step * barSpace, e.getOpen() * phaseY,
                    e.getX(), e.getClose() * phaseY,
            };
            trans.pointValuesToPixel(pts);
            float left = pts[0];
            float highY = pts[1];
            float centerX = pts[2];
            float lowY = pts[3];
            float right = pts[4];
            float openY = pts[5];
            float closeY = pts[7];

            if (right < mViewPortHandler.contentLeft() || left > mViewPortHandler.contentRight()) {
                continue;
            }

            int color;
            Paint.Style style;
            if (e.getClose() > e.getOpen()) {
                color = dataSet.getIncreasingColor();
                style = dataSet.getIncreasingPaintStyle();
            } else if (e.getClose() < e.getOpen()) {
                color = dataSet.getDecreasingColor();
                style = dataSet.getDecreasingPaintStyle();
            } else {
                color = dataSet.getNeutralColor();
                style = Paint.Style.STROKE;
            }

            mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            // The data set's shadow colour is ignored here. MPAndroidChart uses the shadow colour
            // when one is set, and the data set colour otherwise.
            mRenderPaint.setColor(dataSet.getShadowColorSameAsCandle() ? color : dataSet.getColor());

            if (dataSet.getShowCandleBar()) {
                c.drawLine(centerX, highY, centerX, lowY, mRenderPaint);

                mRenderPaint.setColor(color);
                mRenderPaint.setStyle(style);
                if (openY == closeY) {
                    c.drawLine(left, openY, right, closeY, mRenderPaint);
                } else {
                    c.drawRect(left, Math.min(openY, closeY), right, Math.max(openY, closeY), mRenderPaint);
                }
            } else {
                mRenderPaint.setColor(color);
                c.drawLine(centerX, highY, centerX, lowY, mRenderPaint);
                c.drawLine(left, openY, centerX, openY, mRenderPaint);
                c.drawLine(centerX, closeY, right, closeY, mRenderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        highlightEntries(c, indices, mChart.getCandleData(), mChart);
    }

    /** A candle is marked at the middle of its low-high range. */
    @Override
    protected float highlightY(Entry e) {
        CandleEntry candle = (CandleEntry) e;
        return (candle.getLow() + candle.getHigh()) / 2f;
    }
}
