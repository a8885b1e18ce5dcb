// Stand-in for MPAndroidChart v3.1.0's MPPointF (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.utils;

/**
 * A point with float coordinates, used as the anchor of axis labels.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
