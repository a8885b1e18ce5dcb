// Stand-in for MPAndroidChart v3.1.0's CandleDataSet (com.github.PhilJay:MPAndroidChart, not served on Maven
// Central): only the members the app calls, doing the work they stand for.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Candles whose y bounds run from their lows to their highs, drawn as bodies with shadows, or as
 * open-high-low-close bars when {@link #setShowCandleBar(boolean)} is false.
 * <p>
 * Colours not set fall back to the data set's colour.
 */
public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {

    private static final int COLOR_UNSET = 0x00112233;

    private float mShadowWidth = Utils.convertDpToPixel(3f);
    private boolean mShowCandleBar = true;
    /**
     * Fixed at 0.1 in this stub; MPAndroidChart changes it with setBarSpace.
     */
    private final float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle = false;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private int mIncreasingColor = COLOR_UNSET;
    private int mDecreasingColor = COLOR_UNSET;
    private int mNeutralColor = COLOR_UNSET;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected void calcMinMaxY(CandleEntry e) {
        if (e.getLow() < mYMin) {
            mYMin = e.getLow();
        }
        if (e.getHigh() > mYMax) {
            mYMax = e.getHigh();
        }
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    /**
     * Shadow (and bar) line width in dp, kept between 0.5 and 12.
     */
    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(Math.max(0.5f, Math.min(12f, width)));
    }

    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    /**
     * True draws candle bodies, false open-high-low-close bars.
     */
    public void setShowCandleBar(boolean showCandleBar) {
        mShowCandleBar = showCandleBar;
    }

    @Override
    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }

    public void setShadowColorSameAsCandle(boolean shadowColorSameAsCandle) {
        mShadowColorSameAsCandle = shadowColorSameAsCandle;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor == COLOR_UNSET ? getColor() : mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor == COLOR_UNSET ? getColor() : mDecreasingColor;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    @Override
    public int getNeutralColor() {
        return mNeutralColor == COLOR_UNSET ? getColor() : mNeutralColor;
    }

    public void setIncreasingPaintStyle(Paint.Style paintStyle) {
        mIncreasingPaintStyle = paintStyle;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style paintStyle) {
        mDecreasingPaintStyle = paintStyle;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }
}
