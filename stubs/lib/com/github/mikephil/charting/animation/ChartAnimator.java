// Stand-in for MPAndroidChart v3.1.0's ChartAnimator (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.animation;

/**
 * Charts here are never animated, so both phases stay at 1 (everything drawn, at full height).
 */
public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
