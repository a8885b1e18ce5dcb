package gtt.android.apps.bali.view.indicator.calculations;

import gtt.android.apps.bali.view.indicator.settings.ParabolicSARSettings;

/**
 * ParabolicSAR calculator
 */
public class ParabolicSARCalculator
        implements Calculator<ParabolicSARSettings> {

    /**
     * Keeps state between calls, so each window must come in order; only the last quote of each
     * window is read.
     */
    private Float SAR; // no SAR before the first quote
    private Trend trend = Trend.DOWNWARD;
    /**
     * Starts at 0 until the first reversal sets it to minAlpha.
     */
    private float alpha;
    private float extremePoint;
    private float H;
    private float L;
    private float minAlpha = 0.02f;
    private float maxAlpha = 0.2f;
    private float step = 0.02f;

    public ParabolicSARCalculator() {
    }

    @Override
    public float calculate(float[] quotes) {
        float price = quotes[quotes.length - 1];
        // The first quote seeds SAR, the extreme point and the high and low.
        if (SAR == null) {
            SAR = price;
            extremePoint = SAR;
            H = SAR;
            L = SAR;
        }
        //New Extreme Point
        if (price > H) {
            H = price;
            if (trend == Trend.UPWARD) {
                extremePoint = price;
                alpha += step;
                // Alpha never goes past maxAlpha: with step 0.02 and max 0.2, it stays at 0.2.
                if (alpha > maxAlpha) {
                    alpha -= step;
                }
            }
        }
        if (price < L) {
            L = price;
            if (trend == Trend.DOWNWARD) {
                extremePoint = price;
                alpha += step;
                if (alpha > maxAlpha) {
                    alpha -= step;
                }
            }
        }
        // With SAR 10, alpha 0.02 and extreme 15, the new SAR is 10.1.
        float newSar = SAR + alpha * (extremePoint - SAR);
        if (isTurnedAround(newSar, price)) {
            //Change downward to upward or upward to downward
            switchTrend();
            // Reset alpha
            alpha = minAlpha;
            // New SAR is the lowest low for an upward trend or the highest high for a downward one.
            newSar = (trend == Trend.UPWARD) ? L : H;
            H = price;
            L = price;
            extremePoint = price;
        }
        SAR = newSar;
        return newSar;
    }

    @Override
    public void setup(ParabolicSARSettings settings) {
        maxAlpha = settings.maxAlpha;
        minAlpha = settings.minAlpha;
        step = settings.step;
    }


    private enum Trend {
        UPWARD,
        DOWNWARD
    }

    /**
     * The trend turns when the price crosses the SAR: below it in an upward trend, above it in a
     * downward one.
     */
    private boolean isTurnedAround(float sar, float price) {
        if (trend == Trend.UPWARD && sar > price) {
            return true;
        } else if (trend == Trend.DOWNWARD && sar < price) {
            return true;
        }
        return false;
    }

    private void switchTrend() {
        if (trend == Trend.UPWARD) {
            trend = Trend.DOWNWARD;
        } else {
            trend = Trend.UPWARD;
        }
    }

}
