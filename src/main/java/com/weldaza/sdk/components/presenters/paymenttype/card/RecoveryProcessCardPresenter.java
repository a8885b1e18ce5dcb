/*
 * Resumes a card payment already under way, showing a themed waiting screen with a progress bar
 * and a close button instead of the card form. presentPaymentUI copies connection, payment and
 * callback data from the setup object, inflates the layout, and applies theme and translations.
 * Then, only for a recovery with a payment entity and no run in progress, it marks the run in
 * progress and routes by the payment's status. Processing and awaiting-3DS statuses both end in
 * the base class's startCheckingResult, while a clarification status hands the entity's
 * clarification fields to the callback.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.entities.status.PaymentEntity;

public class RecoveryProcessCardPresenter extends PaymentTypePresenterBase implements PaymentTypePresenterInterface {


    /**
     * Translation key for the waiting message under the progress bar.
     */
    private final static String TITLE_TEXT_PAYMENT_IN_PROGRESS = "title_text_payment_in_progress";

    /**
     * The payment being recovered; when null, presentPaymentUI starts no flow and only shows the
     * waiting screen.
     */
    private final PaymentEntity paymentEntity;

    boolean showSaveCardOption;
    private ProgressBar progressBar;

    public RecoveryProcessCardPresenter(PaymentEntity paymentEntity) {
        this.paymentEntity = paymentEntity;
    }


    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject setupObject) {
        super.presentPaymentUI(setupObject);
        apiURL = setupObject.apiURL;
        socketURL = setupObject.socketURL;
        sid = setupObject.sid;
        showSaveCardOption = setupObject.showSaveCardOption;
        paymentInfo = setupObject.paymentData;
        callback = setupObject.callbacks;
        // The layout must be set before the view lookups and theme setup that follow, since they
        // search its views.
        activity.setContentView(R.layout.ecmp_recovery_3ds_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);
        setupTheme(activity);
        setupTranslations(activity);
        setupComponentUI();
        // The inProgress guard stops a repeated presentation from starting a second check. The
        // close button clears it again.
        if (paymentEntity != null && setupObject.isRecovery && !inProgress) {
            inProgress = true;
            showPaymentProcess(paymentEntity.getStatus());
        }

        // Close clears inProgress so a later presentation can restart, cancels through the base
        // class, then notifies the callback.
        activity.findViewById(R.id.buttonCloseNavigation).setOnClickListener(v -> {
            inProgress = false;
            cancel();
            callback.onClosePressed();
        });


    }

    private void setupComponentUI() {

        TextView textView = (TextView) findViewById(R.id.awaitingMessage);

        // The lookup is null-checked, so a layout without this view is left untranslated instead
        // of failing.
        if (textView != null) {
            textView.setText(TranslationsManager.getText(TITLE_TEXT_PAYMENT_IN_PROGRESS, getActivity().getApplicationContext()));
        }

    }


    private void showPaymentProcess(PaymentEntity.Status status) {

        // Any other status starts no check, leaving the spinner showing until the user closes.
        switch (status) {
            case PROCESSING:
                handleAPSFlow();
                break;
            case AWAITING_3DS_RESULT:
                web3dsFlow();
                break;
            case AWAITING_CLARIFICATION:
                callback.paymentNeedsClarification(paymentEntity.getClarificationEntities());
                break;
            default:
                break;
        }
    }

    private void handleAPSFlow() {
        // The payment's method string is mapped to an SDK method type. APS and other card methods
        // currently both just start checking the result.
        if (SDKSupportedPaymentMethodHelper.isAPS(SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(paymentEntity.getMethod()))) {
            noRedirectAPSFlow();
        } else {
            cardFLow();
        }
    }

    private void web3dsFlow() {
        // Clears the 3DS-shown flag before polling for the 3DS result.
        setIs3dsShow(false);
        startCheckingResult();
    }

    private void cardFLow() {
        startCheckingResult();
    }

    private void noRedirectAPSFlow() {
        startCheckingResult();
    }

    @Override
    public boolean isPresenting() {
        return super.isPresenting();
    }


    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);

        // Every view here is null-checked. The spinner's indeterminate drawable is multiplied by
        // the theme's primary tint.
        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
        if (progressBar != null) {
            int primaryColor = ThemeManager.getInstance().getTheme().primaryTintColor;
            progressBar.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
        }

        ImageView closeImage = (ImageView) activity.findViewById(R.id.buttonCloseNavigation);
        if (closeImage != null) {
            closeImage.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }

        View header = this.findViewById(R.id.header);
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }

    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);

    }

    @Override
    public boolean canProceedBackPress() {
        return super.canProceedBackPress();
    }

    @Override
    public void startCheckingResult() {
        super.startCheckingResult();
    }

    @Override
    public void submitClarification(final ECMPAdditionalField[] additionalFields) {
        // The base handler runs first, then submitForClarification sends the fields.
        super.submitClarification(additionalFields);
        submitForClarification(additionalFields);
    }

    @Override
    public void setupRecognizedFields(String recognizedCardNumber, int month, int year) {
        super.setupRecognizedFields(recognizedCardNumber, month, year);
    }

    @Override
    public void proceedWithPayment() {
        super.proceedWithPayment();
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    @Override
    public boolean is3dsShow() {
        return super.is3dsShow();
    }

    @Override
    public void setIs3dsShow(boolean is3dsShow) {
        super.setIs3dsShow(is3dsShow);
    }


}
