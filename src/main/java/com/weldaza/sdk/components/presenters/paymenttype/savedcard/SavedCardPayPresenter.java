/*
 * Shows a payment screen for a saved card where the user only types the CVV, then pays with either
 * the saved account or the payment token. presentPaymentUI copies the setup data into inherited
 * state and inflates the layout. It then looks up the views, applies theme, translations and
 * actions, and sets up the pay button, the CVV rules and the custom numeric keyboard. The CVV
 * length, taken from the card number, decides when the pay button is enabled. The typed CVV is
 * kept in cvvText, and an inProgress flag brings the screen back locked and loading. While the
 * screen is locked, the custom keyboard stays open by moving focus to the blank field.
 */
package com.weldaza.sdk.components.presenters.paymenttype.savedcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.customelements.ECMPPayButton;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.components.keyboard.keyboard.CustomKeyboardView;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject;
import com.weldaza.sdk.components.presenters.paymenttype.card.AbsTextWatcher;
import com.weldaza.sdk.entities.card.CardSavedEntity;
import com.weldaza.sdk.entities.card.CardTokenEntity;
import com.weldaza.sdk.entities.init.SavedAccountEntity;

/**
 * activity, payButton, callback, paymentInfo and inProgress come from PaymentTypePresenterBase and
 * are filled or read here.
 */
public class SavedCardPayPresenter extends PaymentTypePresenterBase implements PaymentTypePresenterInterface {

    /**
     * Keys passed to TranslationsManager.getText; BUTTON_* give the idle button title and the
     * *_LOADING keys give the title shown while loading.
     */
    private final String TITLE_ENTER_CVV = "title_enter_cvv";
    private final String TITLE_CVV = "title_cvv";
    private static final String BUTTON_TOKENIZE = "button_tokenize";
    private static final String BUTTON_AUTH = "button_authorize";
    private static final String TITLE_BUTTON_TOKENIZE = "button_tokenize";
    private static final String TITLE_BUTTON_TOKENIZE_LOADING = "button_tokenize_loading";
    private static final String TITLE_BUTTON_AUTH = "button_authorize";
    private static final String TITLE_BUTTON_AUTH_LOADING = "button_authorize_loading";
    private static final String TITLE_BUTTON_PAY_LOADING = "button_pay_loading";


    private ImageButton buttonBack;
    private TextView textViewItemTitle;
    private TextView textViewHeading;
    private ImageView imageViewItemImg;
    private RelativeLayout layoutCard;
    private EditText editTextCVV;
    private EditText editTextBlank;
    private ImageView imageViewMask;
    /**
     * Survives repeated presentPaymentUI calls on the same instance, so a rebuilt screen gets back
     * the CVV typed before.
     */
    private String cvvText = "";
    private boolean showBackButton = true;
    private CustomKeyboardView keyboard;
    /**
     * Stays false until the first setupCustomKeyboards run; after that, the delayed keyboard
     * opening runs on every API level.
     */
    private boolean keyboardCreated = false;


    /**
     * showBackButton controls both the back button's visibility and canProceedBackPress.
     */
    public SavedCardPayPresenter(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject data) {
        super.presentPaymentUI(data);
        this.savedAccountEntity = data.account;
        this.paymentInfo = data.paymentData;
        this.callback = data.callbacks;
        this.apiURL = data.apiURL;
        this.socketURL = data.socketURL;
        this.sid = data.sid;

        // setContentView creates new views, so every outlet must be looked up again right after
        // it; theme and translations read those outlets.
        activity.setContentView(R.layout.ecmp_saved_card_pay_layout);
        setupOutlets(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupMaximumWidth(activity);
        setupActions(activity);
        setupUI(savedAccountEntity);
        setupPayButton();

        setupActions(activity);
        // The length filter caps input at the card's CVV length, so the text can never be longer
        // than the length the button check expects.
        int cvvLength = EcmpUtils.getCVVLengthFor(savedAccountEntity.getNumber());
        editTextCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cvvLength)});
        editTextCVV.addTextChangedListener(new AbsTextWatcher() {
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                SavedCardPayPresenter.this.cvvText = s.toString();
                // With cvvLength 3, "12" keeps the button disabled and "123" enables it; only an
                // exact length match enables paying.
                payButton.setDisable(s.length() != cvvLength);
            }
        });

        // setText fires the watcher added above, so the stored cvvText and the button state are
        // brought in line when the screen is rebuilt.
        editTextCVV.setText(this.cvvText);
        editTextCVV.setTransformationMethod(PasswordTransformationMethod.getInstance());
        imageViewMask.setOnClickListener(v -> {
            // Changing the transformation method resets the cursor, so its position is saved here
            // and put back afterwards.
            int start = editTextCVV.getSelectionStart();

            // PasswordTransformationMethod.getInstance returns a shared instance, so an identity
            // check is enough to tell masked from shown.
            if (editTextCVV.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                editTextCVV.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                imageViewMask.setImageResource(R.drawable.ecmp_cvv_open);
            } else {
                editTextCVV.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imageViewMask.setImageResource(R.drawable.ecmp_cvv);
            }

            editTextCVV.setSelection(start);
        });

        // The keyboard is set up before the check below, because disableUI locks this screen's
        // keyboard.
        setupCustomKeyboards(activity);
        // Moving focus to the blank field first keeps the CVV field from holding focus while the
        // screen is locked with the pay button loading.
        if (this.inProgress) {
            editTextBlank.requestFocus();
            disableUI(true);
            payButton.showLoading(true);
        }
    }

    @Override
    protected void setupTheme(Activity context) {
        super.setupTheme(context);

        if (textViewItemTitle != null) {
            textViewItemTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        }
        View l = context.findViewById(R.id.layoutMask);
        if (l != null) {
            l.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        }

        if (layoutCard != null) {
            // The card layout's background must be a GradientDrawable for this cast; the 1dp
            // stroke becomes pixels by density, e.g. 2.75 rounds to 3 px.
            GradientDrawable drawable = (GradientDrawable) layoutCard.getBackground();
            drawable.setStroke( Math.round(1 * this.activity.getResources().getDisplayMetrics().density), ThemeManager.getInstance().getTheme().primaryTintColor);
            drawable.setColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
            layoutCard.setBackground(drawable);
        }


        if (editTextCVV != null) {
            editTextCVV.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
            editTextCVV.setHintTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
        }


        if (imageViewMask != null) {
            imageViewMask.setColorFilter(ThemeManager.getInstance().getTheme().fieldImageTintColor);
        }

        ImageView paymentInfoButton = (ImageView) context.findViewById(R.id.paymentInformationButton);
        if (paymentInfoButton != null) {
            paymentInfoButton.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        // Views are looked up on the activity directly, so this works even if the outlet fields
        // are not set yet.
        Context context = activity.getApplicationContext();
        TextView label = (TextView) activity.findViewById(R.id.textViewHeading);
        if (label != null) {
            label.setText(TranslationsManager.getText(TITLE_ENTER_CVV, context));
        }

        EditText cvvEdit = (EditText) activity.findViewById(R.id.editTextCVV);
        if (cvvEdit != null) {
            cvvEdit.setHint(TranslationsManager.getText(TITLE_CVV, context));
        }
    }

    @Override
    protected void disableUI(boolean disable) {
        super.disableUI(disable);

        if (disable) {
            layoutCard.setAlpha(0.5f);
            buttonBack.setAlpha(0.5f);
            textViewHeading.setAlpha(0.5f);

            layoutCard.setEnabled(false);
            buttonBack.setEnabled(false);
            keyboard.setActive(false);
            editTextCVV.setEnabled(false);

            // With the CVV field disabled, the keyboard needs another focused field, which
            // showKeyboardAfterDisable provides.
            showKeyboardAfterDisable();
        } else {
            layoutCard.setAlpha(1.0f);
            buttonBack.setAlpha(1.0f);
            textViewHeading.setAlpha(1.0f);

            layoutCard.setEnabled(true);
            buttonBack.setEnabled(true);
            keyboard.setActive(true);
            editTextCVV.setEnabled(true);
        }
    }

    @Override
    public boolean canProceedBackPress() {
        return this.showBackButton;
    }

    @Override
    public void  setupRecognizedFields(String val, int pan, int exp) {
        //card can't be changed
    }

    @Override
    public void submitClarification(ECMPAdditionalField[] fields) {
        super.submitClarification(fields);
        submitForClarification(fields);
    }

    /**
     * The screen is locked before the request. Without a token in the payment data, the CVV goes
     * with the saved account id; otherwise it goes with the token.
     */
    @Override
    public void proceedWithPayment() {
        disableUI(true);
        if(paymentInfo.getToken() == null){
            pay(new CardSavedEntity(editTextCVV.getText().toString(), this.savedAccountEntity.getId()));
        } else {
            pay(new CardTokenEntity(editTextCVV.getText().toString(), paymentInfo.getToken()));
        }
    }

    private void setupOutlets(Activity activity) {
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);
        layoutCard = (RelativeLayout) findViewById(R.id.layoutCard);
        editTextCVV = (EditText) findViewById(R.id.editTextCVV);
        editTextBlank = (EditText) findViewById(R.id.editTextBlank);
        payButton = (ECMPPayButton) findViewById(R.id.ecmp_buttonPay);
        imageViewMask = (ImageView) findViewById(R.id.imageViewMask);
        textViewItemTitle = (TextView) findViewById(R.id.textViewItemTitle);
        imageViewItemImg = (ImageView) findViewById(R.id.imageViewItemImg);
        textViewHeading = (TextView) findViewById(R.id.textViewHeading);
    }

    /**
     * Both the CVV field and the blank field use the numeric custom keyboard. It cannot be hidden
     * and is always shown, while the system soft input stays hidden.
     */
    private void setupCustomKeyboards(Activity activity) {
        keyboard = activity.findViewById(R.id.customKeyboardView);
        keyboard.setShowDoneButton(false);
        keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, editTextCVV);
        keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, editTextBlank);
        keyboard.setCanBeHidden(false);
        keyboard.setColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);

        keyboard.setAlwaysShow(true);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Focus is cleared and set again on the CVV field only when a payment is in progress.
        editTextCVV.clearFocus();
        if (this.inProgress) {
            editTextCVV.requestFocus();
        }
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
            // On API 19 exactly, the CVV field's key listener is removed, leaving input to the
            // custom keyboard registered above.
            editTextCVV.setKeyListener(null);
        }

        // On the first creation below Android P the keyboard is not opened here. Otherwise, if it
        // is not expanded, a 30 ms delayed post on this thread's Handler focuses the CVV field and
        // opens it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || this.keyboardCreated) {
            if (!keyboard.isExpanded()) {
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    editTextCVV.requestFocus();
                    keyboard.triggerKeyboard();
                }, 30);
            }
        }
        this.keyboardCreated = true;
    }

    private void setupActions(Activity activity) {
        super.setupAction(activity);
        // The back label follows the back button's visibility, so both are shown or hidden
        // together.
        buttonBack.setVisibility(showBackButton  ? View.VISIBLE : View.GONE );
        findViewById(R.id.textViewBackLabel).setVisibility(buttonBack.getVisibility());
        buttonBack.setOnClickListener(v -> callback.onBackPressed());
        activity.findViewById(R.id.buttonClose).setOnClickListener(v -> {
            // inProgress is cleared before the callback, so a later presentation of this instance
            // does not come back locked.
            inProgress = false;
            callback.onClosePressed();
        });
    }

    private void setupUI(SavedAccountEntity savedCardEntity) {
        textViewItemTitle.setText(savedCardEntity.getNumberFormatted());
        // The theme flag picks the light variant of the card brand logo.
        boolean showLights = ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection;
        int imageId = savedCardEntity.getCardImgID(showLights);
        imageViewItemImg.setImageResource(imageId);
    }

    private void setupPayButton() {
        setupTranslationPayButton();
        payButton.setSumAndCurrency(paymentInfo.getPaymentAmount(), paymentInfo.getPaymentCurrency());
        payButton.setPayButtonListener(() -> {
            // When the callback asks for additional fields, those are shown instead of paying;
            // otherwise the payment starts right away.
            if( callback.needToShowAdditionalFields()) {
                callback.showAdditionalFields();
            } else {
                proceedWithPayment();
            }
        });
    }

    private void setupTranslationPayButton() {
        Context context = this.getActivity().getApplicationContext();
        // Verify uses the authorize keys and Tokenize uses the tokenize keys. Any other action
        // shows the amount and currency, with the pay loading title.
        switch (paymentInfo.getActionType()) {
            case Verify:
                payButton.setTitle(TranslationsManager.getText(BUTTON_AUTH, context));
                payButton.setTitleLoading(TranslationsManager.getText(TITLE_BUTTON_AUTH_LOADING, context));
                break;
            case Tokenize:
                payButton.setTitle(TranslationsManager.getText(BUTTON_TOKENIZE, context));
                payButton.setTitleLoading(TranslationsManager.getText(TITLE_BUTTON_TOKENIZE_LOADING, context));
                break;
            default:
                payButton.setSumAndCurrency(paymentInfo.getPaymentAmount(), paymentInfo.getPaymentCurrency());
                payButton.setTitleLoading(TranslationsManager.getText(TITLE_BUTTON_PAY_LOADING, context));
                break;
        }
    }

    private void showKeyboardAfterDisable() {
        // Runs only on Android P and later, and only when the blank field is not already focused.
        // After 30 ms it focuses the blank field and opens the keyboard if it is collapsed, so the
        // keyboard stays up while the CVV field is disabled.
        if (!editTextBlank.hasFocus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!keyboard.isExpanded()) {
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    editTextBlank.requestFocus();
                    keyboard.triggerKeyboard();
                }, 30);
            }
        }
    }

}
