/*
 * Caps the width of a view group: each time the observed view's width changes, it posts a task
 * that compares the group's width in dp with a maximum. Depending on orientation, the task swaps
 * in new LinearLayout params and then shows the group. The group, screen density and maximum width
 * given to the constructor are shared by every posted task.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CustomOnLayoutChangeListener implements View.OnLayoutChangeListener {

    ViewGroup layoutMaximumWidth;
    float density;
    int maximumWidthInDP;
    private final Context context;
    boolean isChange;

    public CustomOnLayoutChangeListener(ViewGroup viewGroup, float density, int maximumWidthInDP, Context context) {
        this.layoutMaximumWidth = viewGroup;
        this.density = density;
        this.maximumWidthInDP = maximumWidthInDP;
        this.context = context;
        this.isChange = false;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in width does any work; a relayout that keeps the same width, such as a
        // height-only change, returns at once.
        if (right - left == oldRight - oldLeft) return;
        // Posting defers the check until after the current layout pass, so getWidth reflects the
        // new size.
        new Handler().postDelayed(() -> {

            // Pixels to dp, for example 1200 px at density 3.0 gives 400 dp.
            float currentWidthInDP = layoutMaximumWidth.getWidth() / density;
            int currentOrientation = context.getResources().getConfiguration().orientation;

            // Portrait at or below the maximum fills the parent, for example 360 dp with a maximum
            // of 400, centered.
            if (currentWidthInDP <= maximumWidthInDP && currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutMaximumWidth.setLayoutParams(layoutParams);
            }

            if (currentWidthInDP > maximumWidthInDP && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape wider than the maximum pins the width to the maximum in pixels, for
                // example 600 dp at density 2.0 gives 1200 px. Any other combination keeps the
                // current params.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(maximumWidthInDP * density), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutMaximumWidth.setLayoutParams(layoutParams);
            }

            // Visibility is set in every case, including when neither branch matched.
            layoutMaximumWidth.setVisibility(View.VISIBLE);

        }, 1);
    }
}
