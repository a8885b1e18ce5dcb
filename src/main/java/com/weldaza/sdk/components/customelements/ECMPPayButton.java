/*
 * Compound view that shows either a pay button or a loading row in its place. A click while
 * enabled switches to loading and notifies the listener; while disabled, clicks are ignored. The
 * view starts disabled, so the host must call setDisable(false) before a click does anything.
 * Colors come from the ThemeManager theme, and the label can be built from a translated prefix, a
 * formatted amount and a currency.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;

public class ECMPPayButton extends RelativeLayout {

    //region Vars

    private Button buttonPay;
    private TextView textViewLoading;
    private LinearLayout layoutLoading;
    private RelativeLayout containerButtonPay;

    private final Context context;

    /**
     * Starts true, and the constructor also calls setDisable(true) so the colors match this state.
     */
    private boolean isDisabled = true;

    private final String BUTTON_PAY = "button_pay";

    //endregion

    //region Listener

    public interface ECMPPayButtonListener {
        void onPayPress();
    }

    private ECMPPayButtonListener payButtonListener;

    //endregion

    //region Init

    public ECMPPayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot set to true, the inflated views become children of this layout, which
        // lets setupOutlets find them; inflation must therefore come first.
        LayoutInflater.from(context).inflate(R.layout.ecmp_pay_button_layout, this, true);
        this.context = context;
        this.setupOutlets();
        this.buttonPay.setOnClickListener(view -> {
            // Disabling only changes colors, so this flag is what actually blocks the click.
            if (this.isDisabled) return;
            // Loading is shown before the listener runs. Nothing in this view hides it again, so
            // the host has to call showLoading(false) to bring the button back.
            this.showLoading(true);
            if (this.payButtonListener != null) this.payButtonListener.onPayPress();
        });
        this.setupTheme();
        // setDisable casts the container background to GradientDrawable, so it needs setupOutlets
        // to have run and the layout background to be that drawable type.
        this.setDisable(true);

    }

    //endregion

    //region Private methods

    private void setupOutlets() {
        this.buttonPay = (Button) findViewById(R.id.buttonPay);
        this.textViewLoading = (TextView) findViewById(R.id.textViewLoading);
        this.layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        this.containerButtonPay = (RelativeLayout) findViewById(R.id.containterButtonPay);
    }

    private void setupTheme() {
        // ProgressBar
        final ProgressBar progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        progressBarLoading.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor, PorterDuff.Mode.SRC_IN);

        // TextView
        this.textViewLoading.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
    }

    //endregion

    //region Public Methods

    public void setupForAdditionalFields() {

        float dpi = getContext().getResources().getDisplayMetrics().density;

        // 55 dp converted to pixels, for example density 2.0 gives 110 px; the int cast truncates
        // any fraction.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (55 * dpi));
        this.containerButtonPay.setLayoutParams(layoutParams);
        this.containerButtonPay.requestLayout();
    }

    public void setPayButtonListener(ECMPPayButtonListener payButtonListener) {
        this.payButtonListener = payButtonListener;
    }

    public void setSumAndCurrency(long sum, String currency) {
        // The translated prefix, formatted amount and currency are joined with single spaces.
        String textButton = TranslationsManager.getText(BUTTON_PAY, this.context) + " " + EcmpUtils.getFormattedAmount(sum) + " " + currency;
        this.buttonPay.setText(textButton);
    }

    public void setTitle(int titleID) {
        this.buttonPay.setText(titleID);
    }

    public void setTitle(String title) {
        this.buttonPay.setText(title);
    }

    public void setTitleLoading(int titleID) {
        this.textViewLoading.setText(titleID);
    }

    public void setTitleLoading(String title) {
        this.textViewLoading.setText(title);
    }

    public void setDisable(boolean disable) {
        this.isDisabled = disable;

        // Disabled uses the theme's disable background and text colors; enabled uses the primary
        // tint with the action text color.
        if (this.isDisabled) {
            ((GradientDrawable) containerButtonPay.getBackground()).setColor(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor);
            this.buttonPay.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        } else {
            ((GradientDrawable) containerButtonPay.getBackground()).setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
            this.buttonPay.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }

    }

    public void showLoading(boolean show) {
        if (show) {
            // Exactly one of the pay button and the loading row is visible at a time.
            this.buttonPay.setVisibility(GONE);
            this.layoutLoading.setVisibility(VISIBLE);
        } else {
            this.buttonPay.setVisibility(VISIBLE);
            this.layoutLoading.setVisibility(GONE);
        }
    }

    //endregion

}
