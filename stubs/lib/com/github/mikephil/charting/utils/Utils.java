// Stand-in for MPAndroidChart v3.1.0's Utils (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Unit conversion and text measuring.
 */
public abstract class Utils {

    /**
     * Density-independent pixels to pixels, with the display density of the device.
     */
    public static float convertDpToPixel(float dp) {
        // System density here; MPAndroidChart returns dp unchanged before Utils.init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Width of the text in pixels as the paint draws it.
     */
    public static int calcTextWidth(Paint paint, String demoText) {
        return (int) paint.measureText(demoText);
    }

    /**
     * Height of the text's bounds in pixels as the paint draws it.
     */
    public static int calcTextHeight(Paint paint, String demoText) {
        Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }
}
