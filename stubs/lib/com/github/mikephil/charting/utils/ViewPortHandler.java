// Stand-in for MPAndroidChart v3.1.0's ViewPortHandler (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's size, the content rectangle inside the offsets, and the horizontal zoom and scroll.
 * <p>
 * Zoom is a horizontal scale (1 = all x values fit the content width), kept between the minimum and
 * maximum scale. The scroll position is kept as the distance the content is dragged to the right
 * from the position that shows the highest x at the right edge, so a chart that was not dragged
 * keeps following its newest values as they come in.
 */
public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;

    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    /**
     * Only a horizontal scale is kept; MPAndroidChart also has vertical zoom and scroll.
     */
    private float mScaleX = 1f;

    /** Pixels the content is dragged to the right from the newest-at-the-right-edge position. */
    private float mOffsetFromRight = 0f;

    /**
     * Sets the chart's size, keeping the current offsets around the content.
     */
    public void setChartDimens(float width, float height) {
        float offsetLeft = offsetLeft();
        float offsetTop = offsetTop();
        float offsetRight = offsetRight();
        float offsetBottom = offsetBottom();

        mChartHeight = height;
        mChartWidth = width;

        restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    /**
     * Places the content rectangle inside the chart with the given offsets from its edges.
     */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // Edges are clamped so the size never goes negative; MPAndroidChart sets them unclamped,
        // so oversized offsets give a negative width or height.
        mContentRect.set(offsetLeft, offsetTop,
                Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        limitTransAndScale();
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetRight() {
        return mChartWidth - mContentRect.right;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    /**
     * True when x lies within the content's left and right edge, with one pixel of tolerance.
     */
    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsY(float y) {
        return mContentRect.top <= y + 1 && mContentRect.bottom >= y - 1;
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsX(x) && isInBoundsY(y);
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        // Rounded to two decimals first, so float noise at the right edge does not push the last
        // value out.
        x = (float) ((int) (x * 100.f)) / 100.f;
        return mContentRect.right >= x - 1;
    }

    /**
     * The smallest horizontal zoom allowed; values below 1 count as 1.
     */
    public void setMinimumScaleX(float xScale) {
        if (xScale < 1f) {
            xScale = 1f;
        }
        mMinScaleX = xScale;
        limitTransAndScale();
    }

    /**
     * The largest horizontal zoom allowed; 0 means no limit.
     */
    public void setMaximumScaleX(float xScale) {
        if (xScale == 0f) {
            xScale = Float.MAX_VALUE;
        }
        mMaxScaleX = xScale;
        limitTransAndScale();
    }

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        if (minScaleX < 1f || Float.isNaN(minScaleX)) {
            minScaleX = 1f;
        }
        if (maxScaleX == 0f || Float.isNaN(maxScaleX)) {
            maxScaleX = Float.MAX_VALUE;
        }
        mMinScaleX = minScaleX;
        mMaxScaleX = maxScaleX;
        limitTransAndScale();
    }

    public float getScaleX() {
        return mScaleX;
    }

    public boolean isFullyZoomedOutX() {
        return mScaleX <= 1f && mOffsetFromRight == 0f;
    }

    /**
     * Horizontal pixel shift of the scaled content against the content's left edge (0 or less).
     */
    public float getTransX() {
        return -(contentWidth() * (mScaleX - 1f)) + mOffsetFromRight;
    }

    /**
     * Drags the content by dx pixels; a positive dx moves it right, towards older x values.
     */
    public void translateX(float dx) {
        mOffsetFromRight += dx;
        limitTransAndScale();
    }

    /**
     * Multiplies the horizontal zoom by the factor, keeping the x value under focusX in place.
     */
    public void zoomX(float factor, float focusX) {
        float width = contentWidth();
        if (width <= 0f || factor <= 0f || Float.isNaN(factor) || Float.isInfinite(factor)) {
            return;
        }
        float oldScale = mScaleX;
        float newScale = Math.max(mMinScaleX, Math.min(mMaxScaleX, oldScale * factor));
        // Fraction of the whole x range under the focus, before and after the zoom.
        float oldTrans = getTransX();
        float fraction = (focusX - mContentRect.left - oldTrans) / (width * oldScale);
        float newTrans = focusX - mContentRect.left - fraction * width * newScale;
        mScaleX = newScale;
        mOffsetFromRight = newTrans + width * (newScale - 1f);
        limitTransAndScale();
    }

    private void limitTransAndScale() {
        if (mMaxScaleX < mMinScaleX) {
            mScaleX = mMinScaleX;
        } else {
            mScaleX = Math.max(mMinScaleX, Math.min(mMaxScaleX, mScaleX));
        }
        float maxOffset = Math.max(0f, contentWidth() * (mScaleX - 1f));
        mOffsetFromRight = Math.max(0f, Math.min(maxOffset, mOffsetFromRight));
    }
}
