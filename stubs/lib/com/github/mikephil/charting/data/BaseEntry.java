// Stand-in for MPAndroidChart v3.1.0's BaseEntry (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.data;

/**
 * The y value of an entry.
 */
public abstract class BaseEntry {

    private float y = 0f;

    public BaseEntry() {
    }

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
