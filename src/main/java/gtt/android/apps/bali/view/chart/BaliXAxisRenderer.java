/*
 * Draws the chart's x-axis labels and vertical grid lines, and adds a label and a line at the axis
 * maximum on top of the regular entries. drawLabels and renderGridLines both convert axis values
 * to pixels through the chart transformer. getLastLabelX and renderGridLines share the two-slot
 * position array as scratch space, so each call overwrites it. setGridLineOffset shifts every grid
 * line left by a pixel amount until resetGridLineOffset restores zero.
 */
package gtt.android.apps.bali.view.chart;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BaliXAxisRenderer extends XAxisRenderer {

    /**
     * Pixel distance subtracted from each grid line's coordinates; zero leaves the lines on their
     * entries.
     */
    private float gridLineOffset = 0;
    private float[] position = new float[2];

    BaliXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis,
                             Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    public void setGridLineOffset(float gridLineOffset) {
        this.gridLineOffset = gridLineOffset;
    }

    public void resetGridLineOffset() {
        this.gridLineOffset = 0;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Holds an x,y pair for each entry, but only x is filled; y stays zero because only the
        // horizontal pixel is read afterwards.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        mTrans.pointValuesToPixel(positions);

        final float lastLabelX = getLastLabelX();

        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {

                // The text always comes from mEntries, even when centering took the position from
                // mCenteredEntries.
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                float labelWidth = Utils.calcTextWidth(mAxisLabelPaint, label);
                // Moves x to the label's left edge so the label is centred on its entry.
                x = x - labelWidth / 2;

                // Labels that sit too close to the maximum label are skipped so they do not
                // overlap it.
                if (checkLabelDistance(lastLabelX, x, labelWidth)) {
                    drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
                }
            }
        }

        String lastLabel = getLastLabel();
        float lastX = lastLabelX - (Utils.calcTextWidth(mAxisLabelPaint, lastLabel) / 2);
        // The maximum label is drawn with no bounds check, so it appears even when the regular
        // labels near it were skipped.
        drawLabel(c, getLastLabel(), lastX, pos, anchor, labelRotationAngleDegrees);
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (mXAxis.isDrawGridLinesEnabled() && mXAxis.isEnabled()) {

            int clipRestoreCount = c.save();
            c.clipRect(getGridClippingRect());

            // The buffer is reallocated only when the entry count changes, so it is reused across
            // frames.
            if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
                mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
            }
            float[] positions = mRenderGridLinesBuffer;

            for (int i = 0; i < positions.length; i += 2) {
                positions[i] = mXAxis.mEntries[i / 2];
                positions[i + 1] = mXAxis.mEntries[i / 2];
            }
            mTrans.pointValuesToPixel(positions);

            setupGridPaint();

            Path gridLinePath = mRenderGridLinesPath;
            gridLinePath.reset();

            for (int i = 0; i < positions.length; i += 2) {
                // Both values of each pair are shifted by gridLineOffset.
                drawGridLine(c, positions[i] - gridLineOffset, positions[i + 1] - gridLineOffset, gridLinePath);
            }

            // The clip is restored first, so the maximum line below is drawn outside the grid
            // clipping rectangle.
            c.restoreToCount(clipRestoreCount);

            //Now draw last

            position[0] = mXAxis.getAxisMaximum();
            position[1] = position[0];

            mTrans.pointValuesToPixel(position);
            drawGridLine(c, position[0] - gridLineOffset, position[1] - gridLineOffset, mRenderGridLinesPath);
        }
    }

    protected boolean checkLabelDistance(float lastLabelX, float currentX, float width) {
        // Returns true only when the gap is more than twice the label width. For example, a width
        // of 30, a last label at 500 and a left edge at 445 give a gap of 55, which is under 60,
        // so the label is hidden.
        return Math.abs(lastLabelX - currentX) > width * 2;
    }

    protected float getLastLabelX() {
        position[0] = mXAxis.getAxisMaximum();
        position[1] = position[0];
        mTrans.pointValuesToPixel(position);

        return position[0];
    }

    protected String getLastLabel() {
        return mXAxis.getValueFormatter().getFormattedValue(mXAxis.getAxisMaximum(), mXAxis);
    }
}
