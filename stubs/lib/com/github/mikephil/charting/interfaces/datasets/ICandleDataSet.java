// Stand-in for MPAndroidChart v3.1.0's ICandleDataSet (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

/**
 * Candles, drawn as candle bodies or as open-high-low-close bars.
 */
public interface ICandleDataSet extends ILineScatterCandleRadarDataSet<CandleEntry> {

    /** Part of the space between two candles left empty on each side of a body (0 to 0.45). */
    float getBarSpace();

    boolean getShowCandleBar();

    float getShadowWidth();

    boolean getShadowColorSameAsCandle();

    int getIncreasingColor();

    int getDecreasingColor();

    int getNeutralColor();

    Paint.Style getIncreasingPaintStyle();

    Paint.Style getDecreasingPaintStyle();
}
