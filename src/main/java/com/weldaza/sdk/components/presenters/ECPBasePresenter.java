package com.weldaza.sdk.components.presenters;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaza.sdk.ECMPTheme;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.customelements.CustomOnLayoutChangeListener;

/**
 * Base of every SDK screen. A screen sets its layout into the activity and then runs the setup
 * steps below; subclasses extend the steps for their own views. Every view is looked up by id and
 * skipped when the layout has none, so the steps fit all layouts.
 */
public class ECPBasePresenter {

    /**
     * Widest the content may be in landscape, in dp; a phone in portrait uses the whole width.
     */
    private static final int MAXIMUM_WIDTH_DP = 400;

    /**
     * Translation key of the cancel button's text.
     */
    private static final String BUTTON_CANCEL = "button_cancel";

    /**
     * The activity the screen was last set into.
     */
    protected Activity activity;

    /**
     * Null until the screen has been set into an activity.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * A view of the current screen, or null before the screen was set into an activity.
     */
    protected View findViewById(int id) {
        // Also null when the current layout has no view with this id.
        return activity != null ? activity.findViewById(id) : null;
    }

    /**
     * Colours shared by the layouts: the content card, the header and its icons.
     */
    protected void setupTheme(Activity activity) {
        // The theme is read at call time, so the colours follow the theme that is set when the
        // step runs.
        ECMPTheme theme = ThemeManager.getInstance().getTheme();

        View content = activity.findViewById(R.id.linearLayoutMaximumWidth);
        if (content != null) {
            content.setBackgroundColor(theme.modalBackgroundColor);
        }

        TextView heading = activity.findViewById(R.id.textViewHeading);
        if (heading != null) {
            heading.setTextColor(theme.fieldTextColor);
        }

        View close = activity.findViewById(R.id.buttonClose);
        // instanceof also skips layouts that use this id for another kind of view, as well as a
        // missing view.
        if (close instanceof ImageView) {
            ((ImageView) close).setColorFilter(theme.menuTextColor);
        }

        ImageView paymentInformationButton = activity.findViewById(R.id.paymentInformationButton);
        if (paymentInformationButton != null) {
            paymentInformationButton.setColorFilter(theme.menuTextColor);
        }

        View cancel = activity.findViewById(R.id.buttonCancel);
        if (cancel instanceof Button) {
            ((Button) cancel).setTextColor(theme.menuTextColor);
        }
    }

    /**
     * Texts shared by the layouts.
     */
    protected void setupTranslations(Activity activity) {
        // Translated through the application context.
        View cancel = activity.findViewById(R.id.buttonCancel);
        if (cancel instanceof Button) {
            ((Button) cancel).setText(TranslationsManager.getText(BUTTON_CANCEL, activity.getApplicationContext()));
        }
    }

    /**
     * Actions shared by the layouts: the info icon opens the payment information dialog.
     */
    protected void setupAction(Activity activity) {
        View paymentInformationButton = activity.findViewById(R.id.paymentInformationButton);
        if (paymentInformationButton != null) {
            // Each call replaces the previous listener on this view.
            paymentInformationButton.setOnClickListener(v -> EcmpUtils.showPaymentInfo(activity));
        }
    }

    /**
     * Limits the width of the layout's content column (linearLayoutMaximumWidth).
     */
    protected void setupMaximumWidth(Activity activity) {
        View content = activity.findViewById(R.id.linearLayoutMaximumWidth);
        // Any view type other than LinearLayout under this id is left alone.
        if (content instanceof LinearLayout) {
            setupMaximumWidth(activity, (LinearLayout) content);
        }
    }

    /**
     * Limits the width of the given column, which must sit in a LinearLayout: full width in
     * portrait, a centred column in landscape.
     */
    protected void setupMaximumWidth(Activity activity, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        // Each call adds one more listener to the layout, so this runs once per inflated layout.
        layout.addOnLayoutChangeListener(new CustomOnLayoutChangeListener(layout, density, MAXIMUM_WIDTH_DP, activity));
    }
}
