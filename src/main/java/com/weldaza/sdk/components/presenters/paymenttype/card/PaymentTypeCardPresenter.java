/*
 * Each presentation rebuilds the new card form from scratch. It copies the setup values, sets the
 * layout, looks up the views, themes, translates and wires them, and then creates the CardHelper.
 * Only after that does it restore the kept entry and attach the watchers that keep later changes.
 * The package-private view and data fields are shared with PaymentTypeCardPresenterActions, which
 * receives the presenter itself. The pay button either hands over to the additional fields screen,
 * leaving the entered data in the presenter, or calls proceedWithPayment, which builds a
 * CardNewEntity from that data and passes it to pay.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.ECMPTheme;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.customelements.ECMPPayButton;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.components.keyboard.keyboard.CustomKeyboardView;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject;
import com.weldaza.sdk.entities.card.CardNewEntity;

import java.util.Locale;

/**
 * Payment with a new card: number, holder, expiry (month/year picker) and CVV, an optional card
 * scan and the offer to save the card. The entered data is kept in the presenter, so the screen
 * shows it again after the additional fields form or a recreation, and the payment runs from it.
 */
public class PaymentTypeCardPresenter extends PaymentTypePresenterBase implements PaymentTypePresenterInterface {

    private static final String TITLE_HEADING = "title_new_card_details";
    private static final String TITLE_CARD_NUMBER = "title_card_number";
    private static final String TITLE_CARD_HOLDER = "title_holder_name";
    private static final String TITLE_MONTH_SHORT = "title_month_short";
    private static final String TITLE_YEAR_SHORT = "title_year_short";
    private static final String TITLE_CVV = "title_cvv";
    private static final String TITLE_SAVE_CARD = "title_remember_bank_card";
    private static final String BUTTON_TOKENIZE = "button_tokenize";
    private static final String BUTTON_TOKENIZE_LOADING = "button_tokenize_loading";
    private static final String BUTTON_AUTH = "button_authorize";
    private static final String BUTTON_AUTH_LOADING = "button_authorize_loading";
    private static final String BUTTON_PAY_LOADING = "button_pay_loading";

    // Views, used by PaymentTypeCardPresenterActions.
    View ecmp_card;
    ImageView imgViewBack;
    TextView cardDate;
    CustomKeyboardView keyboard;
    EditText cardPan;
    EditText cardHolder;
    EditText cardCvv;
    CompoundButton switchSaveCard;
    CardHelper cardHelper;

    // Entered data: month "01".."12" and year "2025" as picked, the rest as typed.
    String monthSelected = "";
    String yearSelected = "";
    String cvv = "";
    String pan = "";
    String holder = "";
    boolean isSaveCard = false;

    /**
     * Fixed at construction; it decides whether the back icon and label are shown and whether a
     * back press may leave the screen.
     */
    private final boolean showBackButton;
    /**
     * Refreshed on every presentation. While it is false the switch is hidden, and a checked
     * isSaveCard is not sent with the payment.
     */
    private boolean showSaveCardOption;
    private ImageView cardPanIcon;
    private TextView textViewHeading;
    /**
     * True only while restoreCardData writes the kept values back into the fields; the keep-data
     * watcher skips saving during that time.
     */
    private boolean restoring = false;

    public PaymentTypeCardPresenter(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject setupObject) {
        super.presentPaymentUI(setupObject);
        apiURL = setupObject.apiURL;
        socketURL = setupObject.socketURL;
        sid = setupObject.sid;
        paymentInfo = setupObject.paymentData;
        callback = setupObject.callbacks;
        showSaveCardOption = setupObject.showSaveCardOption;

        // Setting the layout drops every view of an earlier presentation, so every view field must
        // be looked up again before it is used.
        activity.setContentView(R.layout.ecmp_card_pay_layout);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outlets must come first, because theme, translations and actions use these fields, and
        // setupTranslations calls setHint on them without null checks.
        setupOutlets();
        setupTheme(activity);
        setupTranslations(activity);
        setupMaximumWidth(activity);
        setupActions(activity);

        // The helper's watchers format the number and pick the brand, so the saved data goes in
        // after it exists.
        cardHelper = new CardHelper(activity, cardPan, cardHolder, cardDate, cardCvv, cardPanIcon, true);
        // The pay button is enabled only while the helper reports the entry as valid.
        cardHelper.setCardHelperListener(isValid -> payButton.setDisable(!isValid));
        restoreCardData();
        setupPayButton();
        setupCustomKeyboard();
        // This forces one validity report for the restored values, so the pay button matches them
        // at once; a fully restored valid card starts out enabled.
        cardHelper.checkValidityForListener();

        // A payment started in an earlier presentation, for example before the fields form was
        // shown, is still running, so the form comes back locked with the button loading.
        if (inProgress) {
            disableUI(true);
            payButton.showLoading(true);
        }
    }

    private void setupOutlets() {
        ecmp_card = findViewById(R.id.ecmp_card);
        imgViewBack = (ImageView) findViewById(R.id.imgViewBack);
        cardPan = (EditText) findViewById(R.id.editTextPan);
        cardPanIcon = (ImageView) findViewById(R.id.imageViewPanIcon);
        cardHolder = (EditText) findViewById(R.id.editTextHolder);
        cardDate = (TextView) findViewById(R.id.textViewDate);
        cardCvv = (EditText) findViewById(R.id.editTextCVV);
        switchSaveCard = (CompoundButton) findViewById(R.id.switchSaveCard);
        payButton = (ECMPPayButton) findViewById(R.id.ecmp_buttonPay);
        keyboard = (CustomKeyboardView) findViewById(R.id.customKeyboardView);
        textViewHeading = (TextView) findViewById(R.id.textViewHeading);
    }

    private void restoreCardData() {
        restoring = true;
        cardPan.setText(pan);
        cardHolder.setText(holder);
        cardCvv.setText(cvv);
        // setChecked runs before the checked-change listener is attached, so restoring the switch
        // does not go through it.
        switchSaveCard.setChecked(isSaveCard);
        PaymentTypeCardPresenterActions.updateDateField(this);
        restoring = false;

        // From now on every change is kept, so the data survives leaving the screen.
        AbsTextWatcher keepData = new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!restoring) {
                    PaymentTypeCardPresenterActions.saveCardData(PaymentTypeCardPresenter.this);
                }
            }
        };
        // One watcher instance is shared by the three text fields; a change in any of them saves
        // the whole entry through saveCardData.
        cardPan.addTextChangedListener(keepData);
        cardHolder.addTextChangedListener(keepData);
        cardCvv.addTextChangedListener(keepData);
        // The switch updates isSaveCard directly, with no restoring guard.
        switchSaveCard.setOnCheckedChangeListener((button, checked) -> isSaveCard = checked);
    }

    private void setupActions(Activity activity) {
        super.setupAction(activity);
        imgViewBack.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        // The back label always takes the same visibility as the back icon.
        findViewById(R.id.textViewBackLabel).setVisibility(imgViewBack.getVisibility());
        imgViewBack.setOnClickListener(v -> callback.onBackPressed());
        // The running state is cleared and cancel stops the status checks before the callback
        // closes the screen.
        findViewById(R.id.buttonClose).setOnClickListener(v -> {
            inProgress = false;
            cancel();
            callback.onClosePressed();
        });
        cardDate.setOnClickListener(v -> PaymentTypeCardPresenterActions.displayMonthYearPickerDialogFragment(this));
        findViewById(R.id.imageViewCvvInfo).setOnClickListener(v -> PaymentTypeCardPresenterActions.showCVVInfo(activity));
        findViewById(R.id.imageViewScanCard).setOnClickListener(v -> PaymentTypeCardPresenterActions.showCardScanning(activity));
        switchSaveCard.setVisibility(showSaveCardOption ? View.VISIBLE : View.GONE);
    }

    private void setupPayButton() {
        Context context = activity.getApplicationContext();
        // Verify and Tokenize get fixed titles. Every other action type shows the amount and
        // currency on the button.
        switch (paymentInfo.getActionType()) {
            case Verify:
                payButton.setTitle(TranslationsManager.getText(BUTTON_AUTH, context));
                payButton.setTitleLoading(TranslationsManager.getText(BUTTON_AUTH_LOADING, context));
                break;
            case Tokenize:
                payButton.setTitle(TranslationsManager.getText(BUTTON_TOKENIZE, context));
                payButton.setTitleLoading(TranslationsManager.getText(BUTTON_TOKENIZE_LOADING, context));
                break;
            default:
                payButton.setSumAndCurrency(paymentInfo.getPaymentAmount(), paymentInfo.getPaymentCurrency());
                payButton.setTitleLoading(TranslationsManager.getText(BUTTON_PAY_LOADING, context));
                break;
        }
        payButton.setPayButtonListener(() -> {
            // The entry is saved first, so either path goes on with the current field values.
            PaymentTypeCardPresenterActions.saveCardData(this);
            if (callback.needToShowAdditionalFields()) {
                // The fields screen takes over; back from it returns to this screen.
                payButton.showLoading(false);
                setIsPresenting(false);
                callback.showAdditionalFields();
            } else {
                proceedWithPayment();
            }
        });
    }

    /**
     * Number and CVV are typed on the SDK's number pad; the holder name uses the system keyboard.
     */
    private void setupCustomKeyboard() {
        keyboard.setShowDoneButton(true);
        keyboard.setCanBeHidden(true);
        keyboard.setColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        // Only the number and the CVV are registered, so the holder field is left to the system
        // keyboard.
        keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, cardPan);
        keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, cardCvv);
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);
        ECMPTheme theme = ThemeManager.getInstance().getTheme();

        if (ecmp_card != null) {
            Drawable background = ecmp_card.getBackground();
            if (background instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) background;
                // The stroke is one density-independent pixel rounded to whole pixels; for
                // example, a density of 2.75 gives a 3 px stroke.
                drawable.setStroke(Math.round(activity.getResources().getDisplayMetrics().density), theme.primaryTintColor);
                drawable.setColor(theme.fieldBackgroundColor);
            }
        }
        // All four inputs share the theme's field text and placeholder colors.
        for (TextView field : new TextView[]{cardPan, cardHolder, cardDate, cardCvv}) {
            if (field != null) {
                field.setTextColor(theme.fieldTextColor);
                field.setHintTextColor(theme.fieldPlaceholderTextColor);
            }
        }
        for (int id : new int[]{R.id.imageViewCvvInfo, R.id.imageViewScanCard}) {
            ImageView icon = activity.findViewById(id);
            if (icon != null) {
                icon.setColorFilter(theme.fieldImageTintColor);
            }
        }
        if (cardPanIcon != null) {
            cardPanIcon.setColorFilter(theme.fieldImageTintColor);
        }
        if (imgViewBack != null) {
            imgViewBack.setColorFilter(theme.menuTextColor);
        }
        if (switchSaveCard != null) {
            switchSaveCard.setTextColor(theme.supportiveTextColor);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);
        Context context = activity.getApplicationContext();
        if (textViewHeading != null) {
            textViewHeading.setText(TranslationsManager.getText(TITLE_HEADING, context));
        }
        cardPan.setHint(TranslationsManager.getText(TITLE_CARD_NUMBER, context));
        cardHolder.setHint(TranslationsManager.getText(TITLE_CARD_HOLDER, context));
        cardDate.setHint(TranslationsManager.getText(TITLE_MONTH_SHORT, context) + "/"
                + TranslationsManager.getText(TITLE_YEAR_SHORT, context));
        cardCvv.setHint(TranslationsManager.getText(TITLE_CVV, context));
        switchSaveCard.setText(TranslationsManager.getText(TITLE_SAVE_CARD, context));
    }

    @Override
    protected void disableUI(boolean disable) {
        super.disableUI(disable);
        // ecmp_card is null until the first setupOutlets runs; until then only the base class
        // part, the information icon, is changed.
        if (ecmp_card != null) {
            PaymentTypeCardPresenterActions.disableUI(this, disable);
            switchSaveCard.setEnabled(!disable);
        }
    }

    /**
     * Pays with the entered data; it may run while the fields form is on screen.
     */
    @Override
    public void proceedWithPayment() {
        disableUI(true);
        if (payButton != null) {
            payButton.showLoading(true);
        }
        // The save flag is sent only when the option is offered and the switch is checked. An
        // unpicked month or year reaches the entity as 0.
        pay(new CardNewEntity(pan, parseNumber(monthSelected), parseNumber(yearSelected), holder, cvv,
                showSaveCardOption && isSaveCard));
    }

    /**
     * Examples: "03" gives 3, "2025" gives 2025, and "" or any non-numeric text gives 0 instead of
     * an exception.
     */
    private static int parseNumber(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A running payment is left with the close button only.
     */
    @Override
    public boolean canProceedBackPress() {
        // Back leaves the screen only when the back button is shown and no payment is running.
        return showBackButton && !inProgress;
    }

    /**
     * Fills the form with a scanned card; month and year are those card.io reports (0 when not
     * read).
     */
    @Override
    public void setupRecognizedFields(String cardNumber, int month, int year) {
        // A null number keeps whatever was typed before.
        if (cardNumber != null) {
            pan = cardNumber;
        }
        // The date is taken only for a month from 1 to 12 and a positive year. Month 3 becomes
        // "03". A two-digit year becomes 20xx, so 27 becomes 2027, while 2027 is kept as it is.
        if (month >= 1 && month <= 12 && year > 0) {
            monthSelected = String.format(Locale.US, "%02d", month);
            yearSelected = String.valueOf(year < 100 ? 2000 + year : year);
        }
        // Views exist only after a presentation; before that the values are only kept, and
        // restoreCardData shows them on the next presentation.
        if (cardPan != null) {
            // With restoring false, this setText goes through the keep-data watcher and saves the
            // entry.
            cardPan.setText(pan);
            PaymentTypeCardPresenterActions.updateDateField(this);
            cardHelper.checkValidityForListener();
        }
    }

    @Override
    public void submitClarification(ECMPAdditionalField[] fields) {
        // The base class marks the payment as running before the clarification is sent.
        super.submitClarification(fields);
        submitForClarification(fields);
    }
}
