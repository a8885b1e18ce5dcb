// Stand-in for MPAndroidChart v3.1.0's IMarker (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * What a chart draws at a highlighted value.
 */
public interface IMarker {

    /**
     * Called before drawing, with the highlighted entry.
     */
    void refreshContent(Entry e, Highlight highlight);

    /**
     * Draws the marker at the highlight's pixel position.
     */
    void draw(Canvas canvas, float posX, float posY);
}
