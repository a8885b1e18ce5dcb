// Stand-in for MPAndroidChart v3.1.0's ChartTouchListener (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * The touch handling of a chart with axes. Taps, double taps, long presses and flings go to the
 * chart's gesture listener; a horizontal drag (when enabled) scrolls the content by the finger's
 * way, up to where it lifts; a pinch (when x scaling is enabled) zooms the x axis; a double tap
 * zooms in when double-tap zoom is enabled.
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /**
     * The gestures stop at X_ZOOM; MPAndroidChart also has Y_ZOOM, PINCH_ZOOM and ROTATE.
     */
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    private static final float DOUBLE_TAP_ZOOM = 1.4f;

    private final BarLineChartBase<?> mChart;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private MotionEvent mCurrentEvent;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public ChartTouchListener(BarLineChartBase<?> chart) {
        this.mChart = chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector == null) {
            // Made on first touch, on the thread that handles touches.
            mGestureDetector = new GestureDetector(mChart.getContext(), this);
            mScaleDetector = new ScaleGestureDetector(mChart.getContext(), new ScaleListener());
        }
        mCurrentEvent = event;
        mGestureDetector.onTouchEvent(event);
        if (mChart.isScaleXEnabled()) {
            mScaleDetector.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastGesture = ChartGesture.NONE;
                mDownX = event.getX();
                mLastX = event.getX();
                mDragging = false;
                OnChartGestureListener start = mChart.getOnChartGestureListener();
                if (start != null) {
                    start.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    break;
                }
                int slop = ViewConfiguration.get(mChart.getContext()).getScaledTouchSlop();
                // Only horizontal drags move the content here, while MPAndroidChart's listener
                // drags along y as well.
                if (!mDragging && mChart.isDragEnabled() && Math.abs(event.getX() - mDownX) > slop) {
                    mDragging = true;
                    mLastGesture = ChartGesture.DRAG;
                    if (mChart.getParent() != null) {
                        mChart.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    drag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On lifting, the drag simply stops here, whereas MPAndroidChart keeps scrolling
                // at a slowing speed when drag deceleration is on.
                if (mDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drag(event);
                }
                mDragging = false;
                OnChartGestureListener end = mChart.getOnChartGestureListener();
                if (end != null) {
                    end.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void drag(MotionEvent event) {
        float dX = event.getX() - mLastX;
        mLastX = event.getX();
        if (dX == 0f) {
            return;
        }
        mChart.getViewPortHandler().translateX(dX);
        mChart.invalidate();
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartTranslate(event, dX, 0f);
        }
    }

    /**
     * A tap is only reported here; MPAndroidChart's listener also highlights the tapped value when
     * highlighting per tap is enabled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        // Double-tap zoom here is x only and needs x scaling, whereas MPAndroidChart zooms each
        // axis whose scaling is enabled.
        if (mChart.isDoubleTapToZoomEnabled() && mChart.isScaleXEnabled()) {
            mChart.getViewPortHandler().zoomX(DOUBLE_TAP_ZOOM, e.getX());
            mChart.invalidate();
            if (l != null) {
                l.onChartScale(e, DOUBLE_TAP_ZOOM, 1f);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float previous = detector.getPreviousSpanX();
            float factor = previous > 0f ? detector.getCurrentSpanX() / previous : detector.getScaleFactor();
            mLastGesture = ChartGesture.X_ZOOM;
            mChart.getViewPortHandler().zoomX(factor, detector.getFocusX());
            mChart.invalidate();
            OnChartGestureListener l = mChart.getOnChartGestureListener();
            if (l != null) {
                l.onChartScale(mCurrentEvent, factor, 1f);
            }
            return true;
        }
    }
}
