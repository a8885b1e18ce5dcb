/*
 * Compound view holding a Done button and an optional Retry button. The constructor inflates the
 * layout, finds the views, then calls refreshView to set click handlers and Retry visibility and
 * to attach a width-capping listener. After that it applies theme colors and translated labels.
 * setShowTryAgain re-runs refreshView, and setLoadingTryAgain swaps the Retry content for a
 * progress bar while disabling both buttons. The click handlers read the listener when clicked, so
 * setListener may be called after construction.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;

public class ECMPResultButtons extends LinearLayout {

    //region Vars

    private Button buttonDone;
    private RelativeLayout buttonRetry;
    private TextView textViewRetry;
    /**
     * Writing this field directly does not update the view; only setShowTryAgain re-runs
     * refreshView.
     */
    public boolean showTryAgain = true;

    private static final String TITLE_BUTTON_DONE = "button_done";
    private static final String TITLE_BUTTON_RETRY = "button_try_again";

    //endregion

    //region Listener

    public interface ECMPResultButtonsListener {
        void onDonePres();
        void onRetryPress();
    }

    private ECMPResultButtonsListener resultButtonsListener;

    //endregion

    //region Init & Life cycle

    public ECMPResultButtons(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ecmp_result_buttons_layout, this, true);

        this.setupOutlets();
        // refreshView dereferences buttonDone, so setupOutlets must run first.
        this.refreshView();
        this.setupTheme();
        this.setupTranslation();
    }

    //endregion

    //region Private methods

    private void setupOutlets() {
        // Each field is looked up only while it is still null, so repeat calls keep the existing
        // references.
        if (this.buttonDone == null) this.buttonDone = (Button) findViewById(R.id.buttonDone);
        if (this.buttonRetry == null) this.buttonRetry = (RelativeLayout) findViewById(R.id.buttonRetry);
        if (this.textViewRetry == null) this.textViewRetry = (TextView) findViewById(R.id.textViewRetry);
    }

    private void setupTheme() {

        // Button Done
        final Button buttonDone = (Button) findViewById(R.id.buttonDone);
        if (buttonDone != null) {
            buttonDone.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
            ((GradientDrawable) buttonDone.getBackground()).setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        }

        // Button Retry
        final View buttonRetry = findViewById(R.id.buttonRetry);
        if (buttonRetry != null) {
            ((GradientDrawable) buttonRetry.getBackground()).setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        }
        final TextView textViewRetry = (TextView) findViewById(R.id.textViewRetry);
        if (textViewRetry != null) {
            textViewRetry.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }
        final ImageView imageViewRetry = (ImageView) findViewById(R.id.imageViewRetry);
        if (imageViewRetry != null) {
            imageViewRetry.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }

        // ProgressBar
        final ProgressBar progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        if (progressBarLoading != null) {
            progressBarLoading.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void setupTranslation() {

        // The labels come from translations, and a missing view is simply skipped.
        if (this.buttonDone != null) this.buttonDone.setText(TranslationsManager.getText(TITLE_BUTTON_DONE, getContext()));
        if (this.textViewRetry != null) this.textViewRetry.setText(TranslationsManager.getText(TITLE_BUTTON_RETRY, getContext()));
    }

    //endregion

    //region Public methods

    public void setShowTryAgain(boolean show) {
        this.showTryAgain = show;
        this.refreshView();
        this.invalidate();
    }

    public void setLoadingTryAgain(boolean loading) {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarLoading);
        // While loading, the progress bar replaces the Retry icon and label; otherwise the
        // reverse.
        if (progressBar != null) progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        final ImageView imageViewRetry = (ImageView) findViewById(R.id.imageViewRetry);
        if (imageViewRetry != null) imageViewRetry.setVisibility(loading ? View.GONE : View.VISIBLE);
        final TextView textViewRetry = (TextView) findViewById(R.id.textViewRetry);
        if (textViewRetry != null) textViewRetry.setVisibility(loading ? View.GONE : View.VISIBLE);

        if (this.buttonDone != null) {
            // While loading, Done takes the disabled colors and is disabled, and Retry is disabled
            // too; loading false restores the enabled colors.
            this.buttonDone.setTextColor(loading ? ThemeManager.getInstance().getTheme().actionButtonDisableTextColor : ThemeManager.getInstance().getTheme().actionButtonTextColor);
            ((GradientDrawable) this.buttonDone.getBackground()).setColor(loading ? ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor : ThemeManager.getInstance().getTheme().primaryTintColor);
            this.buttonDone.setEnabled(!loading);
        }

        if (this.buttonRetry != null) this.buttonRetry.setEnabled(!loading);
    }

    private void refreshView() {
        final LinearLayout layoutResultButtons = (LinearLayout) findViewById(R.id.layoutResultButtons);
        // Retry is looked up again on every call, regardless of setupOutlets.
        this.buttonRetry = (RelativeLayout) findViewById(R.id.buttonRetry);

        // Landscape uses a maximum of 600 dp with Retry shown or 400 dp without it, and portrait
        // always uses 400 dp. For example, landscape with Retry at 800 dp wide is capped to 600
        // dp.
        int maximumWidthInDPWidth = (this.showTryAgain) ? 600 : 400;
        int maximumWidthInDPHeight = 400;
        int maximumWidthInDP = maximumWidthInDPHeight;
        // Orientation is read only here, so the maximum stays fixed in the listener until
        // refreshView runs again.
        int currentOrientation = getContext().getResources().getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            maximumWidthInDP = maximumWidthInDPWidth;
        }

        layoutResultButtons.addOnLayoutChangeListener(new CustomOnLayoutChangeListener(layoutResultButtons, getResources().getDisplayMetrics().density, maximumWidthInDP, getContext()));

        this.buttonDone.setOnClickListener(view -> { if (this.resultButtonsListener != null) this.resultButtonsListener.onDonePres(); });

        // Hiding Retry with GONE removes it from the layout rather than leaving an empty gap.
        if (!this.showTryAgain) {
            this.buttonRetry.setVisibility(GONE);
        } else {
            this.buttonRetry.setVisibility(VISIBLE);
            this.buttonRetry.setOnClickListener(view -> { if (this.resultButtonsListener != null) this.resultButtonsListener.onRetryPress(); });
        }
    }

    //endregion

    //region Public methods

    public void setListener(ECMPResultButtonsListener listener) {
        // Stored only; the click handlers read it when a button is pressed.
        this.resultButtonsListener = listener;
    }

    //endregion
}
