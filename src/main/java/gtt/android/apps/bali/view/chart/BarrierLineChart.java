/*
 * Line chart that draws a second marker after the regular markers, for the highlight at index 2 of
 * the highlighted list. It draws nothing extra until setBarrierMarker supplies a view, while fewer
 * than three highlights exist, or when that highlight maps to no entry.
 */
package gtt.android.apps.bali.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

public class BarrierLineChart extends LineChart{

    BarrierMarkerView mBarrierMarker;


    public BarrierLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        super.drawMarkers(canvas);
        drawBarrierMarkers(canvas);
    }

    public void setBarrierMarker(BarrierMarkerView barrierMarker){
        mBarrierMarker = barrierMarker;
    }

    protected void drawBarrierMarkers(Canvas canvas) {
        if(mBarrierMarker == null) return;
        if(mIndicesToHighlight == null) return;
        // the barrier highlight is the third one
        if(mIndicesToHighlight.length < 3) return;
        Entry entry = mData.getEntryForHighlight(mIndicesToHighlight[2]);
        if(entry == null) return;

        float[] pos = getMarkerPosition(mIndicesToHighlight[2]);

        mBarrierMarker.refreshContent(entry, mIndicesToHighlight[2]);
        // The marker is measured without constraints and laid out to its own size on every draw,
        // so the height used below is current.
        mBarrierMarker.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mBarrierMarker.layout(0, 0, mBarrierMarker.getMeasuredWidth(),
                mBarrierMarker.getMeasuredHeight());
        // Keeps the marker from going above the top edge. With a height of 40 and a y of 25, off
        // is 15 and the marker is drawn at y 40.
        if(pos[1] - mBarrierMarker.getHeight() <= 0) {
            float off = mBarrierMarker.getHeight() - pos[1];
            mBarrierMarker.draw(canvas, pos[0], pos[1] + off);
        } else {
            mBarrierMarker.draw(canvas,pos[0], pos[1]);
        }
    }

}
