package gtt.android.apps.bali.view.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of {@link BaliLineChart}. A barrier data set holds a single entry (the barrier level at
 * the last x), which a line renderer cannot draw; here each barrier still in the line data is drawn
 * as a horizontal line across the whole content, and when it is filled, as a band from that line
 * to its fill formatter's position (the other barrier, or the top or bottom of the chart), beneath
 * the chart's data.
 */
public class BaliCombinedChartRenderer extends CombinedChartRenderer {

    private final Paint barrierLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barrierFillPaint = new Paint();

    public BaliCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        barrierLinePaint.setStyle(Paint.Style.STROKE);
        barrierFillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        // Barriers first, so the price data and indicators are drawn over their lines and bands.
        drawBarriers(c);
        super.drawData(c);
    }

    private void drawBarriers(Canvas c) {
        CombinedData data = mChart.getData();
        if (!(data instanceof BaliCombinedData)) {
            return;
        }
        LineData lineData = data.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet barrier : ((BaliCombinedData) data).getBarriers()) {
            // A barrier that is no longer in the line data, or has no entries, is skipped even
            // though the barrier list still holds it.
            if (!lineData.contains(barrier) || barrier.getEntryCount() == 0) {
                continue;
            }
            // The last entry gives the level; its x only feeds the transform, as the line spans
            // the whole content.
            Entry e = barrier.getEntryForIndex(barrier.getEntryCount() - 1);
            Transformer trans = mChart.getTransformer(barrier.getAxisDependency());
            // Scaled by the y animation phase, so barriers move with the rest of the chart while
            // it animates.
            float y = (float) trans.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY()).y;

            if (barrier.isDrawFilledEnabled()) {
                IFillFormatter formatter = barrier.getFillFormatter();
                float fillValue = formatter != null
                        ? formatter.getFillLinePosition(barrier, mChart)
                        : mChart.getYChartMin();
                float fillY = (float) trans.getPixelForValues(e.getX(), fillValue).y;
                barrierFillPaint.setColor(barrier.getFillColor());
                barrierFillPaint.setAlpha(barrier.getFillAlpha());
                // min and max because the fill position can lie above or below the line.
                c.drawRect(mViewPortHandler.contentLeft(), Math.min(y, fillY),
                        mViewPortHandler.contentRight(), Math.max(y, fillY), barrierFillPaint);
            }

            barrierLinePaint.setColor(barrier.getColor());
            barrierLinePaint.setStrokeWidth(barrier.getLineWidth());
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, barrierLinePaint);
        }
    }
}
