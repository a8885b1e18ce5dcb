// Stand-in for MPAndroidChart v3.1.0's Transformer (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.utils;

/**
 * Turns chart values into pixels and back, from the axis ranges and the view port's content
 * rectangle, zoom and scroll. Higher y values are drawn higher up.
 */
public class Transformer {

    protected ViewPortHandler mViewPortHandler;

    private float mXChartMin = 0f;
    private float mDeltaX = 1f;
    private float mYChartMin = 0f;
    private float mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /**
     * Sets the value ranges mapped onto the content rectangle: x from xChartMin over deltaX, y from
     * yChartMin over deltaY. An empty or invalid range counts as 1.
     */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = valid(xChartMin) ? xChartMin : 0f;
        // A zero range counts as 1; MPAndroidChart sets the infinite scale to 0, putting every
        // value at one position.
        mDeltaX = valid(deltaX) && deltaX != 0f ? deltaX : 1f;
        mYChartMin = valid(yChartMin) ? yChartMin : 0f;
        mDeltaY = valid(deltaY) && deltaY != 0f ? deltaY : 1f;
    }

    private static boolean valid(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    /**
     * Turns interleaved x, y values into pixels in place.
     */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler vph = mViewPortHandler;
        float pxPerX = vph.contentWidth() * vph.getScaleX() / mDeltaX;
        // No vertical zoom here, unlike MPAndroidChart.
        float pxPerY = vph.contentHeight() / mDeltaY;
        float left = vph.contentLeft() + vph.getTransX();
        float bottom = vph.contentBottom();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = left + (pts[i] - mXChartMin) * pxPerX;
            pts[i + 1] = bottom - (pts[i + 1] - mYChartMin) * pxPerY;
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = new float[]{x, y};
        pointValuesToPixel(pts);
        return new MPPointD(pts[0], pts[1]);
    }

    /**
     * The values at the given pixel position.
     */
    public MPPointD getValuesByTouchPoint(float x, float y) {
        ViewPortHandler vph = mViewPortHandler;
        double pxPerX = vph.contentWidth() * vph.getScaleX() / mDeltaX;
        double pxPerY = vph.contentHeight() / mDeltaY;
        double valueX = pxPerX == 0 ? mXChartMin
                : mXChartMin + (x - vph.contentLeft() - vph.getTransX()) / pxPerX;
        double valueY = pxPerY == 0 ? mYChartMin
                : mYChartMin + (vph.contentBottom() - y) / pxPerY;
        return new MPPointD(valueX, valueY);
    }
}
