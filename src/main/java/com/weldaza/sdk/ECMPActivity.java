/*
 * Runs a payment flow as one Android screen host: buildIntent packs the payment data and endpoint
 * URLs, and onCreate loads them into an ECMPViewModel that outlives recreation. On a fresh start
 * it validates the signature on the server, and the callback fills the ViewModel, filters payment
 * methods and sets translations. It then shows one of these: the result of an existing payment, a
 * resumed unfinished payment, a saved-card token payment, the method selection, or the card form.
 * Presenters report back through the implemented callback interfaces, and the activity moves
 * between selection, bank, payment, additional-field and result screens by switching their
 * isPresenting flags. Every step reads and writes the shared ViewModel; drawing is delegated to
 * ECMPActivityShow. The activity ends with setResult and finish, with a token or error text in the
 * returned intent.
 */
package com.weldaza.sdk;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.AppData;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.PaymentInformation;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationAPS;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity;
import com.weldaza.sdk.components.interfaces.AdditionalFieldsPresenterCallbacks;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.components.interfaces.PaymentResultListener;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.components.interfaces.PaymentTypeSelectorCallbacks;
import com.weldaza.sdk.components.location.LocationUtils;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.presenters.additionalfields.AdditionalFieldsPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.aps.PaymentTypeNonRedirectPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.aps.PaymentTypeRedirectPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.PaymentTypeCardPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.RecoveryProcessCardPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.SignatureValidationTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.savedcard.SavedCardPayPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.CheckStatusTask;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.SignatureValidationTask;
import com.weldaza.sdk.components.presenters.result.DefaultResultPresenter;
import com.weldaza.sdk.components.presenters.result.ResultInfo;
import com.weldaza.sdk.components.presenters.selection.BanksTypePresenter;
import com.weldaza.sdk.components.presenters.selection.SavedCardsAdapter;
import com.weldaza.sdk.components.presenters.selection.SelectionTypePresenter;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.weldaza.sdk.entities.init.CardType;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.init.SecureLogo;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.entities.status.Method;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ECMPActivity extends AppCompatActivity implements PaymentTypePresenterCallbacks,
        PaymentTypeSelectorCallbacks, PaymentResultCallbacks,
        SavedCardsAdapter.SavedCardListener, AdditionalFieldsPresenterCallbacks{

    /**
     * Intent extra keys written by buildIntent and read back in onCreate each time the activity is
     * created.
     */
    private static final String PAYMENT_DATA_EXTRA = "PAYMENT_DATA_EXTRA";

    private static final String URL_EXTRA = "URL_EXTRA";

    private static final String SOCKET_EXTRA = "SOCKET_EXTRA";

    public static final String SDK_VERSION = "1.5";

    /**
     * Keys in the returned intent: onResultDone puts the token under the first one on success, and
     * every failure or decline puts its message under the second.
     */
    public static final String DATA_INTENT_EXTRA_TOKEN = "DATA_INTENT_EXTRA_TOKEN";

    public static final String DATA_INTENT_EXTRA_ERROR = "DATA_INTENT_EXTRA_ERROR";

    /**
     * Default endpoints, used only when the matching system properties in buildIntent are not set.
     */
    private static final String PROD_URL = "https://sdk.payments.example/v1/";

    private static final String PROD_URL_SOCKET = "wss://paymentpage.payments.example/ws";

    /**
     * Request codes told apart in onActivityResult: the first marks the 3DS page result and the
     * second the card-scanner result.
     */
    public static final int ACS_REQUEST_CODE = 3;

    public static final int CARD_SCAN_REQUEST_CODE = 4;

    /**
     * Codes passed to setResult. Success comes only from onResultDone with no error, and decline
     * from onResultDone with an error. Cancelled comes from back, close or a closed 3DS page.
     * Failed covers a missing payment id, signature-validation errors, invalid params and a token
     * with no saved account.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_DECLINE = 100;

    public static final int RESULT_CANCELLED = 301;

    public static final int RESULT_FAILED = 501;

    /**
     * Translation key looked up through TranslationsManager when signature validation fails while
     * the network is unavailable.
     */
    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";


    /**
     * Besides building the intent, this initialises the LocationUtils and AppData singletons with
     * the given context. The activity should therefore be started with an intent from here. The
     * system properties weldaza.api.url and weldaza.socket.url replace the default endpoints when
     * they are set.
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData) {
        Intent intent = new Intent(context, ECMPActivity.class);
        LocationUtils.initInstance(context);
        AppData.initInstance(context);
        intent.putExtra(PAYMENT_DATA_EXTRA, paymentData);
        intent.putExtra(URL_EXTRA, System.getProperty("weldaza.api.url", PROD_URL));
        intent.putExtra(SOCKET_EXTRA, System.getProperty("weldaza.socket.url", PROD_URL_SOCKET));
        return intent;
    }

    /**
     * The theme is not carried in the intent. It is stored in the ThemeManager singleton, and
     * setupTheme reads it from there during onCreate.
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData, ECMPTheme theme) {
        ThemeManager.getInstance().setTheme(theme);
        return buildIntent(context, paymentData);
    }

    /**
     * ViewModelProviders hands back the same ECMPViewModel for this activity across
     * configuration-change recreation. Each call therefore sees the same state, and onCreate
     * relies on this to tell a fresh start from a restore.
     */
    ECMPViewModel getViewModel(){
        return ViewModelProviders.of(this).get(ECMPViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTheme();
        // The extras are read again on every creation, so these three fields always hold the
        // intent values when the branches below run.
        getViewModel().paymentData = getIntent().getParcelableExtra(PAYMENT_DATA_EXTRA);
        getViewModel().apiUrl = getIntent().getStringExtra(URL_EXTRA);
        getViewModel().socketUrl = getIntent().getStringExtra(SOCKET_EXTRA);
        // On an invalid id, isValidPaymentInfo has already set RESULT_FAILED and called finish.
        // Returning here keeps presenters from being created for an activity that is closing.
        if (!isValidPaymentInfo()) {
            return;
        }
        // A non-null selection presenter means handleInitialOnCreate already ran for this
        // ViewModel. The activity was recreated, so the visible screen is restored and the
        // signature is not validated a second time.
        if (getViewModel().selectionTypePresenter != null) {
            handleRestoredOnCreate();
        } else {
           handleInitialOnCreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the presenters whose screens are currently showing get the new configuration.
        if (getViewModel().resultPresenter != null && getViewModel().resultPresenter.isPresenting()) {
            getViewModel().resultPresenter.onConfigurationChange(newConfig);
        }

        if (getViewModel().selectionTypePresenter != null && getViewModel().selectionTypePresenter.isPresenting) {
            getViewModel().selectionTypePresenter.onConfigurationChange(newConfig);
        }
    }

    /**
     * check if payment information is valid
     * @return true if payment id is valid
     */
    private boolean isValidPaymentInfo() {

        // A null or empty payment id makes the result false. The activity then finishes with
        // RESULT_FAILED and the text "Payment id is required".
        boolean result = true;
        if (getViewModel().paymentData.getPaymentId() == null || getViewModel().paymentData.getPaymentId().isEmpty()) {
            result = false;
        }

        if (!result) {
            Intent intent = new Intent();
            intent.putExtra(DATA_INTENT_EXTRA_ERROR, "Payment id is required");
            setResult(RESULT_FAILED, intent);
            finish();
        }
        return result;
    }

    void setupTheme() {
        // Changes the background opacity, leaving text and buttons intact
        ColorDrawable dim = new ColorDrawable(ThemeManager.getInstance().getTheme().overlayColor);
        ECMPActivity.this.getWindow().setBackgroundDrawable(dim);

        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeManager.getInstance().getTheme().statusBarColor);
        }
    }

    void handleInitialOnCreate() {
        // The selection presenter is created with false here and with true in proceedWithTryAgain.
        // No screen is shown yet; validateSignature runs asynchronously and its callback decides
        // what to show.
        getViewModel().selectionTypePresenter = new SelectionTypePresenter(false);
        getViewModel().resultPresenter = new DefaultResultPresenter();
        getViewModel().additionalFieldsPresenter = new AdditionalFieldsPresenter();

        validateSignature(getViewModel().paymentData);
    }

    void handleRestoredOnCreate() {
        // Screens are checked in a fixed order, and the first one marked as presenting wins. The
        // payment form comes first, and the selection flag is cleared so a later back press is
        // handled by the payment-form branch. After that come selection, then the result (with
        // payment and field flags cleared), then additional fields.
        if (getViewModel().paymentTypePresenter != null && (getViewModel().paymentTypePresenter.isPresenting())) {
            getViewModel().selectionTypePresenter.isPresenting = false;
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        } else if (getViewModel().selectionTypePresenter.isPresenting) {
            getViewModel().selectionTypePresenter.present(this, this, getViewModel().savedAccounts,
                    getViewModel().sid, getViewModel().apiUrl, getViewModel().paymentMethods);

        } else if (getViewModel().resultPresenter.isPresenting()) {
            offPaymentTypePresenterForBackEvent();
            ECMPActivityShow.showResult(this, getViewModel());

        } else if (getViewModel().additionalFieldsPresenter.isPresenting()) {
            ECMPActivityShow.showAdditionalFieldsPresenter(!getViewModel().isClarification,
                    getViewModel().isClarification, this, getViewModel());
        }
    }

    private void setupPaymentInformation(ECMPPaymentInfo paymentData) {
        PaymentInformation.init(paymentData, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the payment presenter refuses back presses, the key is consumed by returning true.
        // onBackPressed, and so handleBackPress, is never reached.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getViewModel().paymentTypePresenter != null
                && !getViewModel().paymentTypePresenter.canProceedBackPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void handleBackPress() {
        // The screens are stepped back one at a time. The bank list (when selection is not
        // showing) and the payment form each go back to selection, and additional fields go to
        // onBackAdditionalField. The result screen ignores back. Otherwise the payment is
        // cancelled and the activity finishes with RESULT_CANCELLED. The order matters because
        // several flags can be set at once.
        if (getViewModel().bankSelectionPresenter != null && getViewModel().bankSelectionPresenter.isPresenting
                && !getViewModel().selectionTypePresenter.isPresenting) {
            getViewModel().bankSelectionPresenter.isPresenting = false;
            getViewModel().selectionTypePresenter.present(this, this, getViewModel().savedAccounts, getViewModel().sid,
                    getViewModel().apiUrl, getViewModel().paymentMethods);
        } else if (getViewModel().paymentTypePresenter != null && getViewModel().paymentTypePresenter.isPresenting()) {
            getViewModel().paymentTypePresenter.setIsPresenting(false);
            getViewModel().selectionTypePresenter.present(this, this, getViewModel().savedAccounts, getViewModel().sid,
                    getViewModel().apiUrl, getViewModel().paymentMethods);
        } else if (getViewModel().additionalFieldsPresenter != null && getViewModel().additionalFieldsPresenter.isPresenting()) {
            onBackAdditionalField();

        } else if (getViewModel().resultPresenter.isPresenting() || getViewModel().additionalFieldsPresenter.isPresenting()) {
            //ignore this button
        } else {
            // Any running payment is cancelled before the cancelled result is sent.
            if (getViewModel().paymentTypePresenter != null) {
                getViewModel().paymentTypePresenter.cancel();
            }

            setResult(RESULT_CANCELLED);
            finish();
        }
    }

    private void onBackAdditionalField() {
        // THAILAND and MALAYSIA go back to their bank list. Other non-card methods go back to
        // selection when neither selection nor result is showing. Card goes back to its hidden
        // payment form. If no branch matches, the field screen stays visible.
        if (isBackBankScreen()){
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            SDKSupportedPaymentMethod methodTmp = null;
            // The entry for the current method type is looked up; if several match the last one is
            // used, and if none match, null is passed to the bank presenter.
            for (SDKSupportedPaymentMethod method : getViewModel().paymentMethods){
                if (method.getMethod().equals(getViewModel().paymentMethodType)){
                    methodTmp = method;
                }
            }
            getViewModel().bankSelectionPresenter.present(this, this, methodTmp);

        } else if (getViewModel().selectionTypePresenter != null && !getViewModel().selectionTypePresenter.isPresenting
                && (getViewModel().resultPresenter == null || !getViewModel().resultPresenter.isPresenting())
                && getViewModel().paymentMethodType != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD)
        {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            getViewModel().selectionTypePresenter.present(this, this, getViewModel().savedAccounts, getViewModel().sid,
                    getViewModel().apiUrl, getViewModel().paymentMethods);

        } else if (getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD
                && (getViewModel().paymentTypePresenter != null && !getViewModel().paymentTypePresenter.isPresenting())){
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    private boolean isBackBankScreen(){
        // True only when a bank presenter exists but is hidden and the current type is one of the
        // two methods that go through the bank list, THAILAND or MALAYSIA.
        return (getViewModel().bankSelectionPresenter != null
                && !getViewModel().bankSelectionPresenter.isPresenting)
                && (getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.THAILAND
                || getViewModel().paymentMethodType == SDKSupportedPaymentMethod.TypeMethod.MALAYSIA);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClosePressed() {
        // The close button finishes the same way as the last branch of handleBackPress: it cancels
        // the presenter and sends RESULT_CANCELLED.
        if (getViewModel().paymentTypePresenter != null) {
            getViewModel().paymentTypePresenter.cancel();
        }

        setResult(RESULT_CANCELLED);
        finish();
    }

    @Override
    public void showAdditionalFields() {
        // The first flag is the inverse of isClarification, so normal fields and clarification
        // fields never both ask for the same mode.
        ECMPActivityShow.showAdditionalFieldsPresenter(!getViewModel().isClarification,
                getViewModel().isClarification, this, getViewModel());
    }

    @Override
    public boolean needToShowAdditionalFields() {
        // Returns true as soon as one field is not hidden and applies to the current action type.
        // For example, in Tokenize with a single visible field whose isTokenize is false, the
        // result is false and the field screen is skipped.
        List<ECMPAdditionalField> allAdditionalFields = PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(getViewModel().paymentMethodType,
                getViewModel().paymentMethods);

        if (allAdditionalFields.isEmpty()) {
            return false;
        }

        for (ECMPAdditionalField field : allAdditionalFields) {
            if (!field.isHidden() && needToShowAdditionalField(field)) {
                return true;
            }
        }

        return false;
    }

    private boolean needToShowAdditionalField(ECMPAdditionalField mAdditionalField) {

        // Tokenize shows only fields marked for tokenize, and Verify only those marked for verify.
        // Every other action type shows all non-hidden fields.
        boolean isTokenizeFlow = getViewModel().paymentData.getActionType() == ECMPPaymentInfo.ActionType.Tokenize;
        boolean isVerifyFlow = getViewModel().paymentData.getActionType() == ECMPPaymentInfo.ActionType.Verify;

        boolean needToShow = true;
        if (isTokenizeFlow && !mAdditionalField.isTokenize()) {
            needToShow = false;
        }
        else if (isVerifyFlow && !mAdditionalField.isVerify()) {
            needToShow = false;
        }

        return needToShow;
    }


    @Override
    public List<ECMPAdditionalField> getAdditionalFieldsToSend(){
        // Unlike needToShowAdditionalFields, this returns every field for the method, hidden and
        // not-applicable ones included.
        return PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(getViewModel().paymentMethodType, getViewModel().paymentMethods);
    }

    @Override
    public void savedCardSelected(SavedAccountEntity savedAccount) {
        onAccountSelection(savedAccount);
    }

    @Override
    public void onAccountSelection(SavedAccountEntity savedAccount) {
        // A chosen saved account is always paid as a credit card. Its presenter gets true here,
        // while handleTokenFlow passes false for the same presenter class.
        getViewModel().selectedAccount = savedAccount;
        getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
        getViewModel().paymentTypePresenter = new SavedCardPayPresenter(true);
        ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
    }

    /**
     * stores the remaining saved accounts and shows the selection screen again when none are left
     * @param savedAccounts remaining saved accounts
     */
    @Override
    public void onAccountDeletingComplete(List<SavedAccountEntity> savedAccounts){
        // The selection screen is shown again only when the list is now empty; otherwise the
        // current screen stays as it is.
        getViewModel().savedAccounts = savedAccounts;
        if (getViewModel().savedAccounts.size() == 0){
            getViewModel().selectionTypePresenter.present(this, this, getViewModel().savedAccounts,
                    getViewModel().sid,
                    getViewModel().apiUrl, getViewModel().paymentMethods);
        }
    }

    @Override
    public void onAdditionalFieldsSubmitPress(ECMPAdditionalField[] additionalFields,
                                              boolean isClarification) {
        // A non-redirect presenter keeps the field screen up and is not re-shown here, so it can
        // ask for further clarification. Every other presenter hides the field screen and is shown
        // again after the submit.
        boolean isNewClarification = getViewModel().paymentTypePresenter instanceof PaymentTypeNonRedirectPresenter;
        if (!isNewClarification){
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
        }

        // After a clarification submit, the flag and the stored fields are cleared so a later
        // restore or show does not reuse answered fields. Otherwise the payment simply proceeds.
        if (isClarification) {
            getViewModel().isClarification = false;
            getViewModel().paymentTypePresenter.submitClarification(additionalFields);
            getViewModel().clarificationFields = new ECMPAdditionalField[0];
        } else {
            getViewModel().paymentTypePresenter.proceedWithPayment();
        }

        if (!isNewClarification){
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    @Override
    public void paymentNeedsClarification(ClarificationEntity[] clarifications) {
        // The fields are kept in the ViewModel so a recreated activity can show them again. The
        // flag is set before showing, which makes the screen open in clarification mode with the
        // normal-fields flag false.
        getViewModel().isClarification =  true;
        List<ECMPAdditionalField> additional = new ArrayList<>();
        for (ClarificationEntity entity : clarifications){
            additional.add(new ECMPAdditionalField(entity));
        }
        getViewModel().clarificationFields = additional.toArray(new ECMPAdditionalField[0]);

        ECMPActivityShow.showAdditionalFieldsPresenter(false, getViewModel().isClarification,
                this, getViewModel());
    }

    @Override
    public void paymentResultWithSuccess(PaymentEntity paymentResult) {
        // The result goes into the ViewModel before showing, because the result screen reads it
        // from there and a recreated activity restores it from the same place.
        setPaymentData(paymentResult);
        offPaymentTypePresenterForBackEvent();

        ECMPActivityShow.showResult(this, getViewModel());
    }

    @Override
    public void paymentFailedWithError(String error, PaymentEntity paymentResult) {
        setPaymentDataError(paymentResult, error);
        offPaymentTypePresenterForBackEvent();

        ECMPActivityShow.showResult(this, getViewModel());
    }


    /**
     * Clearing these flags lets handleBackPress and handleRestoredOnCreate reach the result branch
     * instead of returning to the payment form or the fields.
     */
    private void offPaymentTypePresenterForBackEvent() {
        //set payment type presenter is not presenting to handler back event, when current presenter is dismissed
        if (getViewModel().paymentTypePresenter != null &&
                getViewModel().paymentTypePresenter.isPresenting()) {
            getViewModel().paymentTypePresenter.setIsPresenting(false);
        }

        if (getViewModel().additionalFieldsPresenter != null &&
                getViewModel().additionalFieldsPresenter.isPresenting()) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
        }
    }

    private void setPaymentDataError(PaymentEntity paymentResult,
                                     String paymentError) {
        // With no account on the payment, the stored account number is empty. Unlike
        // setPaymentData, this leaves the stored token unchanged.
        String cardNumber = (paymentResult.getAccount() != null) ? paymentResult.getAccount().getNumber() : "";
        getViewModel().accountNumber = cardNumber;
        getViewModel().paymentID = paymentResult.getId();
        getViewModel().resultError = paymentError;
        getViewModel().tryAgainAvailable = paymentResult.getTryAgainAvailable();
        getViewModel().paymentEntity = paymentResult;
    }

    private void setPaymentData(PaymentEntity paymentResult) {
        // The token stored here is what onResultDone returns to the caller. resultError is cleared
        // so an earlier failure does not show on this success.
        String cardNumber = (paymentResult.getAccount() != null) ? paymentResult.getAccount().getNumber() : "";
        getViewModel().accountNumber = cardNumber;
        getViewModel().paymentID = paymentResult.getId();
        getViewModel().token = paymentResult.getToken();
        getViewModel().tryAgainAvailable = paymentResult.getTryAgainAvailable();
        getViewModel().resultError = null;
        getViewModel().paymentEntity = paymentResult;
    }

    /**
     * Reached from handleOtherFlows when Tokenize or Verify is requested without a customer id.
     */
    private void exitBecauseOfInvalidParams(){
        Intent intent = new Intent();
        intent.putExtra(DATA_INTENT_EXTRA_ERROR, "No supported payment methods or invalid params");
        setResult(RESULT_FAILED, intent);
        finish();
    }

    @Override
    public void onResultDone(String errorMessage) {
        Intent intent = new Intent();
        // Null or empty text counts as success and returns the token extra when one exists. Any
        // other text is sent as a decline with that message. In both cases the presenter is
        // cancelled before finish.
        if (errorMessage == null || errorMessage.equals("")) {
            if (getViewModel().token != null) {
                intent.putExtra(DATA_INTENT_EXTRA_TOKEN, getViewModel().token);
            }
            setResult(RESULT_SUCCESS, intent);

        } else {
            intent.putExtra(DATA_INTENT_EXTRA_ERROR, errorMessage);
            setResult(RESULT_DECLINE, intent);
        }

        if (getViewModel().paymentTypePresenter != null) {
            getViewModel().paymentTypePresenter.cancel();
        }
        finish();
    }

    @Override
    public void onRetry(final PaymentResultListener callback) {
        // The payment status of the current session sid is asked for asynchronously. Only the
        // TRY_AGAIN group restarts the flow; any other group or an error hides the try-again
        // control through the callback. Page and loading callbacks do nothing in this check.
        new CheckStatusTask(getViewModel().sid, new ApiModule(getViewModel().apiUrl), false, false, new CheckStatusTaskCallbacks() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(StatusResponse response) {
                switch (response.getPayment().getGroupStatus()) {
                    case TRY_AGAIN:
                        proceedWithTryAgain();
                        break;
                    default:
                        callback.hideTryAgain();
                        break;
                }
            }

            @Override
            public void showPage(String baseUrl, JsonObject params, Method method) {
            }

            @Override
            public void showPage(String baseUrl, JsonArray fields, Method method) {
            }

            @Override
            public void showLoadingScreen(String acsUrl) {
            }

            @Override
            public void onError(Exception e) {
                callback.hideTryAgain();
            }
        }).execute();
    }

    @Override
    public void paymentTypeSelected(SDKSupportedPaymentMethod.TypeMethod paymentMethod) {
        // The presenter is created before the method type is stored. 3DS and recovery are reset
        // so that a new method does not start in the 3DS state or resume an earlier payment.
        getViewModel().paymentTypePresenter = getPaymentTypePresenter(paymentMethod);
        getViewModel().paymentMethodType = paymentMethod;
        getViewModel().paymentTypePresenter.setIs3dsShow(false);
        getViewModel().isRecovery = false;
        ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
    }

    @Override
    public void showBanks(SDKSupportedPaymentMethod paymentMethod) {
        // The payment presenter is dropped, so back handling and close see no payment form while
        // the bank list is up. The method type is kept so onBackAdditionalField can find the
        // method entry again.
        getViewModel().paymentTypePresenter = null;
        getViewModel().paymentMethodType = paymentMethod.getMethod();
        getViewModel().bankSelectionPresenter = new BanksTypePresenter();
        getViewModel().bankSelectionPresenter.present(this, this, paymentMethod);
    }

    public void proceedWithTryAgain() {
        // A fresh selection presenter (built with true) and a fresh result presenter are made, and
        // the stored additional fields are put back into the payment data. The same token or
        // other-flow split as the first run then follows, without a second signature validation.
        getViewModel().selectionTypePresenter = new SelectionTypePresenter(true);
        getViewModel().resultPresenter = new DefaultResultPresenter();
        fillField();
        if (getViewModel().paymentData.getToken() != null) {
            handleTokenFlow(getViewModel().paymentData.getToken());
        } else {
            handleOtherFlows();
        }
    }

    private PaymentTypePresenterInterface getPaymentTypePresenter(SDKSupportedPaymentMethod.TypeMethod paymentMethod){
        PaymentTypePresenterInterface presenterInterface;
        // NETELLER and BIGC use the non-redirect presenter, the listed APS methods use the
        // redirect presenter, and card or any other type, UNKNOWN included, falls back to the card
        // presenter.
        switch (paymentMethod) {
            case CREDIT_CARD:
                presenterInterface = new PaymentTypeCardPresenter(true);
                break;
            case NETELLER:
            case BIGC:
                presenterInterface = new PaymentTypeNonRedirectPresenter();
                break;
            case MALAYSIA:
            case QIWI:
            case SKRILL_WALLET:
            case YANDEX_MONEY:
            case THAILAND:
            case MCASH:
            case BOOST:
            case DOKU:
                presenterInterface = new PaymentTypeRedirectPresenter();
                break;
            default:
                presenterInterface = new PaymentTypeCardPresenter(true);
                break;
        }
        return presenterInterface;
    }

    /**
     * validate signature, configure payment methods, handle show new screen
     */
    public void validateSignature(final ECMPPaymentInfo paymentData) {
        new SignatureValidationTask(paymentData, new ApiModule(getViewModel().apiUrl), new SignatureValidationTaskCallbacks() {
            @Override
            public void onSuccess(String sid, List<SavedAccountEntity> savedAccounts, List<SDKSupportedPaymentMethod> paymentMethods,
                                  CardType[] cardTypes, SecureLogo[] secureLogo, PaymentEntity paymentEntity,
                                  HashMap<String, String> translations) {
                // Session results are stored before the checks below, because handleTokenFlow,
                // handleOtherFlows and the result screen read them from the ViewModel.
                getViewModel().sid = sid;
                getViewModel().savedAccounts = savedAccounts;
                getViewModel().cardTypes = cardTypes;
                getViewModel().paymentEntity = paymentEntity;
                getViewModel().secureLogo = secureLogo;

                // sets APS Translations
                setupTranslationAPS(paymentMethods);

                //setup server paymentMethods
                boolean isSubscription = paymentData.getActionType() == ECMPPaymentInfo.ActionType.Sale
                            || paymentData.getActionType() == ECMPPaymentInfo.ActionType.Auth;

                // Only Sale or Auth with no recurrent info keep every method from the server; all
                // other cases are reduced to card. For example, Tokenize gives card only, Sale
                // without recurrent info keeps the full list, and Sale with recurrent info gives
                // card only.
                if (!isSubscription || paymentData.getECMPRecurrentInfo() != null){
                    setupOnlyCardPaymentMethod(paymentMethods);
                } else {
                    getViewModel().paymentMethods = paymentMethods;
                }

                // Translations are installed before any screen is shown. APS fields are set up
                // first and then merged with the local fields from paymentData, so the merge sees
                // the APS fields.
                TranslationsManager.getInstance().setLanguageDict(translations);
                TranslationsManager.setLanguage(paymentData.getLanguageCode(), ECMPActivity.this);
                ValidateSignatureHelper.setupAdditionalFieldsForAPS(getViewModel().paymentMethods);
                ValidateSignatureHelper.mergeServerFieldWithLocal(getViewModel().paymentMethods, paymentData);
                // paymentData here is still the intent value; checkStatusOperation may replace it
                // right after.
                setupPaymentInformation(getViewModel().paymentData);

                // shows the result screen when the existing payment already has a result
                checkStatusOperation(paymentEntity);

                // When a result screen was shown, nothing else starts. A single non-card method
                // opens its form directly and skips the rest.
                if (!getViewModel().isShowResultScreen){
                    if(isShowedSingleAPSMethod()) return;

                    // an unfinished payment is resumed instead of starting a new one
                    if (getViewModel().paymentEntity != null){
                        PaymentEntity.Status currentStatus = getViewModel().paymentEntity.getStatus();
                        // Only these three statuses resume the existing payment; any other status
                        // falls through to a new payment.
                        if (currentStatus.equals(PaymentEntity.Status.PROCESSING)
                                || currentStatus.equals(PaymentEntity.Status.AWAITING_3DS_RESULT)
                                || currentStatus.equals(PaymentEntity.Status.AWAITING_CLARIFICATION)){

                            recoveryFlow();
                            return;
                        }
                    }

                    // A token from the caller means paying with that saved account; without one,
                    // the choice between the selection screen and the card form is made in
                    // handleOtherFlows.
                    if (paymentData.getToken() != null) {
                        handleTokenFlow(paymentData.getToken());
                    } else {
                        handleOtherFlows();
                    }
                }
            }

            @Override
            public void onError(Exception e, boolean canceled) {
                Intent intent = new Intent();

                String errorMessage;
                // The error text is chosen in order: a translated message when the network is
                // down, else the exception message, else "Internal error". The activity always
                // finishes with RESULT_FAILED.
                if (!EcmpUtils.isNetworkAvailable(getApplicationContext())) {
                    errorMessage = TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, getApplicationContext());
                } else if (e != null) {
                    errorMessage = e.getLocalizedMessage();
                } else {
                    errorMessage = "Internal error";
                }
                intent.putExtra(DATA_INTENT_EXTRA_ERROR, errorMessage);
                setResult(RESULT_FAILED, intent);
                finish();
            }
        }).execute();
    }

    private boolean isShowedSingleAPSMethod(){
        // True only for a list with exactly one entry that is not card. For example, [QIWI] opens
        // the QIWI form and returns true, while [CREDIT_CARD] or any list of two returns false and
        // the normal flow continues.
        if (getViewModel().paymentMethods.size() != 1
                || getViewModel().paymentMethods.get(0).getMethod() ==
                SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD){
            return false;
        }
        SDKSupportedPaymentMethod typeMethod =  getViewModel().paymentMethods.get(0);
        return showSinglePaymentMethod(getViewModel().paymentMethods, typeMethod.getMethod());
    }

    private void setupTranslationAPS(List<SDKSupportedPaymentMethod> paymentMethods){
        // Only APS methods add their translations, in server order; with none, an empty list is
        // set, replacing earlier APS translations.
        List<TranslationAPS> translationAPS = new LinkedList<TranslationAPS>();
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods){
            if (!SDKSupportedPaymentMethodHelper.isAPS(paymentMethod.getMethod())){
                continue;
            }

            translationAPS.add(new TranslationAPS(
                    paymentMethod.getMethod(),
                    paymentMethod.getTranslations())
            );
        }
        TranslationsManager.getInstance().setTranslationsAPS(translationAPS);
    }

    /**
     * Try to show single APS payment method except Card Method
     * @param paymentMethods list of SDKSupportedPaymentMethod
     * @return true if an APS payment method was shown
     */
    private boolean showSinglePaymentMethod(List<SDKSupportedPaymentMethod> paymentMethods,
                                            SDKSupportedPaymentMethod.TypeMethod type){
        // UNKNOWN gives false without any action. Any other non-card type is selected at once and
        // gives true. Card reduces the method list to card and gives false.
        if (type == SDKSupportedPaymentMethod.TypeMethod.UNKNOWN){
            return false;
        }

        if (type != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD){
            paymentTypeSelected(type);
            return true;
        }

        setupOnlyCardPaymentMethod(paymentMethods);
        return false;
    }

    private void recoveryFlow(){
        // The method type comes from the existing payment. Non-APS methods and NETELLER resume
        // with a recovery presenter that holds the payment entity. Other APS methods get their
        // normal presenter, with isRecovery set.
        getViewModel().isRecovery = true;
        getViewModel().paymentMethodType = SDKSupportedPaymentMethodHelper
                .getSDKSupportedPaymentMethod(getViewModel().paymentEntity.getMethod());
        if (!SDKSupportedPaymentMethodHelper.isAPS(getViewModel().paymentMethodType)
                || getViewModel().paymentMethodType.equals(SDKSupportedPaymentMethod.TypeMethod.NETELLER)){
            getViewModel().paymentTypePresenter = new RecoveryProcessCardPresenter(getViewModel().paymentEntity);
        } else {
            getViewModel().paymentTypePresenter = getPaymentTypePresenter(getViewModel().paymentMethodType);
        }
        ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
    }

    /**
     * keeps only the card payment method and selects it
     * @param paymentMethods payment methods sent by server
     */
    private void setupOnlyCardPaymentMethod(List<SDKSupportedPaymentMethod> paymentMethods){
        // The last card entry becomes a one-item mutable list. If there is no card entry, the list
        // is left as it was, and the type is still set to CREDIT_CARD.
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods){
            if (paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD){
                getViewModel().paymentMethods = new LinkedList<SDKSupportedPaymentMethod>(
                        Collections.singletonList(paymentMethod));
            }
        }
        getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
    }

    private void checkStatusOperation(PaymentEntity paymentEntity){
        if (paymentEntity != null){
            // The flag is set first and cleared only for unknown groups and for D3S without a
            // final status. For those, the flow goes on to recovery or a new payment.
            getViewModel().isShowResultScreen = true;
            // paymentData is rebuilt from the original project id plus the payment's id, sum and
            // currency, so the result screen shows the server's amounts.
            getViewModel().paymentData = recreationECMPPaymentInfo(getViewModel().paymentData, paymentEntity);
            getViewModel().paymentMethodType = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                    paymentEntity.getMethod());

            // SUCCESS shows success, and TRY_AGAIN and DECLINE show a "decline" error. D3S shows
            // success or "failed" only for a final SUCCESS or DECLINE status. FAIL shows "Unknown
            // error".
            switch (paymentEntity.getGroupStatus()) {
                case SUCCESS:
                    paymentResultWithSuccess(paymentEntity);
                    break;
                case TRY_AGAIN:
                case DECLINE:
                    paymentFailedWithError("decline", paymentEntity);
                    break;
                case D3S:
                    if (paymentEntity.getStatus().equals(PaymentEntity.Status.SUCCESS)){
                        paymentResultWithSuccess(paymentEntity);
                    } else if (paymentEntity.getStatus().equals(PaymentEntity.Status.DECLINE)){
                        paymentFailedWithError("failed", paymentEntity);
                    } else {
                        getViewModel().isShowResultScreen = false;
                    }
                    break;
                case FAIL:
                    paymentFailedWithError("Unknown error", paymentEntity);
                    break;
                default:
                    getViewModel().isShowResultScreen = false;
                    break;
            }
        }
    }

    private ECMPPaymentInfo recreationECMPPaymentInfo(ECMPPaymentInfo paymentData, PaymentEntity paymentEntity){
        // Only these four values are passed to the new payment info; nothing else from the
        // original is copied by this call.
        return  new ECMPPaymentInfo(paymentData.getProjectId(), paymentEntity.getId(), paymentEntity.getSum(), paymentEntity.getCurrency());
    }

    private void handleTokenFlow(String token) {
        boolean accountExists = false;
        // Every saved account is scanned; a matching non-null token selects that account, and the
        // last match wins. With no match, the activity finishes with RESULT_FAILED and "Saved
        // account for token not found".
        for (SavedAccountEntity account : getViewModel().savedAccounts) {
            if (account.getToken() != null && account.getToken().equals(token)) {
                accountExists = true;
                getViewModel().selectedAccount = account;
                getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
            }
        }
        if (accountExists) {
            getViewModel().paymentTypePresenter = new SavedCardPayPresenter(false);
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        } else {
            Intent result = new Intent();
            result.putExtra(DATA_INTENT_EXTRA_ERROR, "Saved account for token not found");
            setResult(RESULT_FAILED, result);
            finish();
        }
    }

    private void handleOtherFlows(){
        // Tokenize and Verify both count as tokenize here and need a customer id, or the activity
        // exits as invalid.
        boolean isTokenize = getViewModel().paymentData.getActionType() == ECMPPaymentInfo.ActionType.Tokenize
                || getViewModel().paymentData.getActionType() == ECMPPaymentInfo.ActionType.Verify;
        // The type defaults to CREDIT_CARD in both branches. For example, Sale with no accounts
        // and only card opens the card form, Sale with accounts or any non-card method opens
        // selection, and Tokenize with accounts and only card opens the card form.
        boolean hasAccounts = getViewModel().savedAccounts.size() > 0;
        boolean isOnlyCreditCard = isOnlyCreditCard(getViewModel().paymentMethods);

        if (isTokenize && TextUtils.isEmpty(getViewModel().paymentData.getCustomerId())) {
            exitBecauseOfInvalidParams();
            return;
        }
        //Skip selection step, if only card payment is possible and no saved account can be chosen
        if ((hasAccounts && !isTokenize)
                || !isOnlyCreditCard) {
            getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
            getViewModel().selectionTypePresenter.present(this, this, getViewModel().savedAccounts, getViewModel().sid,
                    getViewModel().apiUrl, getViewModel().paymentMethods);
        } else {
            getViewModel().paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
            getViewModel().paymentTypePresenter = new PaymentTypeCardPresenter(false);
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    /**
     * check, is only credit card payment method sent by server
     * @param paymentMethods
     * @return result
     */
    private boolean isOnlyCreditCard(List<SDKSupportedPaymentMethod> paymentMethods){
        // An empty list returns true, so a server reply without methods leads straight to the card
        // form in handleOtherFlows.
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods){
            if (paymentMethod.getMethod() != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the 3DS page, DONE marks 3DS as shown and starts checking the result, and FAILED
        // shows a "failed" result screen. CLOSED is treated like the close button. Any other
        // result code is ignored.
        if (requestCode == ACS_REQUEST_CODE) {
            switch (resultCode){
                case Ecmp3dsActivity.RESULT_DONE: // 3DS page finished
                    getViewModel().paymentTypePresenter.setIs3dsShow(true);
                    getViewModel().paymentTypePresenter.startCheckingResult();
                    break;
                case Ecmp3dsActivity.RESULT_FAILED: // 3DS page failed
                    showResultScreenErrorCode3DS();
                    break;
                case Ecmp3dsActivity.RESULT_CLOSED: // 3DS page closed by the user
                    onClosePressed();
                    break;
            }
        }

        // Scanned card data is applied only when the scanner returned a result extra and a payment
        // presenter exists to take it.
        if (requestCode == CARD_SCAN_REQUEST_CODE &&
                data != null &&
                data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (getViewModel().paymentTypePresenter != null) {
                getViewModel().paymentTypePresenter.setupRecognizedFields(scanResult.cardNumber, scanResult.expiryMonth, scanResult.expiryYear);
            }
        }
    }

    private void showResultScreenErrorCode3DS(){
        // The failed result uses the amount and currency of the current payment data and the
        // method entry found for the current type.
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setError("failed");
        resultInfo.setAmount(getViewModel().paymentData.getPaymentAmount());
        resultInfo.setCurrency(getViewModel().paymentData.getPaymentCurrency());
        getViewModel().resultPresenter.present(this,
                resultInfo,
                false,
                getViewModel().paymentData.getActionType(),
                SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                        getViewModel().paymentMethodType,
                        getViewModel().paymentMethods
                ),
                getViewModel().paymentEntity,
                this);
    }

    /**
     *  puts the additional fields kept in the view model back into the payment data
     */
    private void fillField() {
        getViewModel().paymentData.setECMPAdditionalFields(getViewModel().additionalFields);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only to the result screen, and only while it is
        // showing.
        if (getViewModel().resultPresenter != null && getViewModel().resultPresenter.isPresenting()) {
            getViewModel().resultPresenter.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
