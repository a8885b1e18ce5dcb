/*
 * Holds two view helpers: one converts dp to pixels, and one animates a two-part bar between
 * percentage splits. The bar animation reads the current split with currentShare, then runs a
 * ValueAnimator whose frames each call applyShare. Both helpers work with either LinearLayout
 * weights or plain pixel widths, so the positive and negative parts must share one kind of layout
 * params.
 */
package gtt.android.apps.bali.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Small view helpers: unit conversion and the animated traders' choice bar.
 */
public class ViewUtils {

    private static final long TRADERS_CHOICE_ANIMATION_MS = 300;
    private static final int PERCENT_TOTAL = 100;

    private ViewUtils() {}

    /**
     * The result is rounded to the nearest pixel, so at density 2.0, 8 dp gives 16 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Animates the two parts of the traders' choice bar to upPercent and 100 - upPercent of the
     * bar. In a LinearLayout the parts' weights are animated; otherwise their widths, as shares of
     * the parent's width. Must run on the UI thread.
     */
    public static void setTradersChoiceWidthWithAnimation(final View positive, final View negative, int upPercent) {
        // Out-of-range input is clamped, so 120 becomes 100 and -5 becomes 0.
        final int target = Math.max(0, Math.min(PERCENT_TOTAL, upPercent));
        // The start is rounded to a whole percent, so a bar showing 33.3 restarts from 33.
        final int start = Math.round(currentShare(positive, negative));

        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(TRADERS_CHOICE_ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float share = (float) animation.getAnimatedValue();
                applyShare(positive, negative, share);
            }
        });
        animator.start();
    }

    /**
     * The positive part's current share of the bar in percent; 50 when nothing is laid out yet.
     */
    private static float currentShare(View positive, View negative) {
        ViewGroup.LayoutParams positiveParams = positive.getLayoutParams();
        ViewGroup.LayoutParams negativeParams = negative.getLayoutParams();
        if (positiveParams instanceof LinearLayout.LayoutParams && negativeParams instanceof LinearLayout.LayoutParams) {
            float up = ((LinearLayout.LayoutParams) positiveParams).weight;
            float down = ((LinearLayout.LayoutParams) negativeParams).weight;
            if (up + down > 0) {
                // Weights are turned into a percentage of their sum, so weights 30 and 70 give 30.
                return up * PERCENT_TOTAL / (up + down);
            }
        } else {
            int up = positive.getWidth();
            int down = negative.getWidth();
            if (up + down > 0) {
                return (float) up * PERCENT_TOTAL / (up + down);
            }
        }
        // This is also reached when weights or widths sum to zero, so an unlaid bar starts its
        // animation from the middle.
        return PERCENT_TOTAL / 2f;
    }

    private static void applyShare(View positive, View negative, float share) {
        ViewGroup.LayoutParams positiveParams = positive.getLayoutParams();
        ViewGroup.LayoutParams negativeParams = negative.getLayoutParams();
        // A frame is skipped rather than failing when either view has no layout params yet.
        if (positiveParams == null || negativeParams == null) {
            return;
        }
        if (positiveParams instanceof LinearLayout.LayoutParams && negativeParams instanceof LinearLayout.LayoutParams) {
            // Zero widths let the weights alone split the space; the two weights always add up to
            // 100.
            positiveParams.width = 0;
            negativeParams.width = 0;
            ((LinearLayout.LayoutParams) positiveParams).weight = share;
            ((LinearLayout.LayoutParams) negativeParams).weight = PERCENT_TOTAL - share;
        } else {
            View parent = (View) positive.getParent();
            // Without a parent, the total is the parts' own combined width; with a 400 px parent
            // and share 25, the parts become 100 and 300.
            int total = parent != null ? parent.getWidth() : positive.getWidth() + negative.getWidth();
            positiveParams.width = Math.round(total * share / PERCENT_TOTAL);
            // The negative part takes the remainder, so rounding never leaves a gap or an overlap.
            negativeParams.width = total - positiveParams.width;
        }
        positive.setLayoutParams(positiveParams);
        negative.setLayoutParams(negativeParams);
    }
}
