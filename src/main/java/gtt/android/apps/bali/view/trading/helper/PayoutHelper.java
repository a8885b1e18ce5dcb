/*
 * Switches a payout panel between showing payout values and showing an error message. It also
 * slides the panel between a vertically centered and a bottom-aligned position. In landscape the
 * panel swaps between its original background and an error background. In portrait the background
 * is left alone and only the divider's visibility differs. Each show or hide method reads the
 * landscape flag at call time, so setIsLandscape should come first.
 */
package gtt.android.apps.bali.view.trading.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.transition.ChangeBounds;
import android.support.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gtt.android.apps.bali.R;
import gtt.android.apps.bali.utils.ResourcesUtils;

public class PayoutHelper {
    private Context mContext;

    private TextView mErrorMessage;
    private TextView mPayout;
    private TextView mPayoutPercent;
    private View mPayoutDivider;
    private ViewGroup mPayoutPercentLayout;
    private View mPayoutText;

    // Payout backgrounds switched in landscape
    private boolean mIsLandscape = false;
    private Drawable mBackgroundLand;
    private Drawable mBackgroundErrorLand;

    public PayoutHelper(Context context, TextView errorMessage, TextView payout, View payoutDivider,
            TextView payoutPercent, ViewGroup payoutPercentLayout, View payoutText) {
        mContext = context;

        mErrorMessage = errorMessage;
        mPayout = payout;
        mPayoutDivider = payoutDivider;
        mPayoutPercent = payoutPercent;
        mPayoutPercentLayout = payoutPercentLayout;
        mPayoutText = payoutText;

        setupBackground();
    }

    /**
     * After clear, every other method would dereference null views.
     */
    public void clear() {
        mContext = null;

        mErrorMessage = null;
        mPayout = null;
        mPayoutDivider = null;
        mPayoutPercent = null;
        mPayoutPercentLayout = null;
        mPayoutText = null;
    }

    private void setupBackground() {
        // Takes the layout's background as it is at construction as the normal landscape
        // background, so the layout must still have that background when the helper is built.
        mBackgroundLand = mPayoutPercentLayout.getBackground();
        mBackgroundErrorLand = ResourcesUtils.getDrawable(mContext, R.drawable.bg_payout_error);
    }

    public void setIsLandscape(boolean isLandscape) {
        this.mIsLandscape = isLandscape;
    }

    public void showPayout() {
        mPayoutPercentLayout.setVisibility(View.VISIBLE);
        if (mIsLandscape) {
            ResourcesUtils.setViewBackground(mPayoutPercentLayout, mBackgroundLand);
        }
        mPayoutDivider.setVisibility(mIsLandscape ? View.GONE : View.VISIBLE);
        mPayout.setVisibility(View.VISIBLE);
        mPayoutPercent.setVisibility(View.VISIBLE);
        mPayoutText.setVisibility(View.VISIBLE);

        mErrorMessage.setVisibility(View.GONE);
    }

    public void hidePayout() {
        // INVISIBLE keeps the panel's space in the layout while hiding it. The error message's
        // visibility is not touched here.
        mPayoutPercentLayout.setVisibility(View.INVISIBLE);
        hideContent();
    }

    private void hideContent() {
        // In landscape the divider is removed from the layout; in portrait it stays INVISIBLE, so
        // it still takes up space.
        mPayoutDivider.setVisibility(mIsLandscape ? View.GONE : View.INVISIBLE);
        mPayout.setVisibility(View.GONE);
        mPayoutPercent.setVisibility(View.GONE);
        mPayoutText.setVisibility(View.GONE);

        if (mIsLandscape) {
            ResourcesUtils.setViewBackground(mPayoutPercentLayout, mBackgroundErrorLand);
        }
    }

    /**
     * Unlike hidePayout, this leaves the panel layout's own visibility as it was.
     */
    public void showErrorMessage(String errorMessage) {
        mErrorMessage.setText(errorMessage);
        mErrorMessage.setVisibility(View.VISIBLE);

        hideContent();
    }

    public void updatePayout(String payoutPercentString) {
        // Sets the text of the payout view, not the percent view, to the given string.
        mPayout.setText(payoutPercentString);
    }

    public void animatePayoutOnOpen() {
        // The transition starts before the layout rules change, so ChangeBounds animates the move
        // on the next layout pass. addRule with 0 removes a rule, dropping bottom alignment in
        // favor of vertical centering.
        TransitionManager.beginDelayedTransition(mPayoutPercentLayout, new ChangeBounds());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPayoutPercentLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
    }

    public void animatePayoutOnClose() {
        // Mirror of animatePayoutOnOpen: removes vertical centering and pins the panel to the
        // parent's bottom. The cast requires the panel's layout params to be RelativeLayout ones.
        TransitionManager.beginDelayedTransition(mPayoutPercentLayout, new ChangeBounds());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPayoutPercentLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }
}
