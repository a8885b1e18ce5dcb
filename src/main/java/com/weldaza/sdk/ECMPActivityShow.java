package com.weldaza.sdk;

import android.text.TextUtils;

import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject;
import com.weldaza.sdk.components.presenters.result.ResultAPSPresenter;
import com.weldaza.sdk.components.presenters.result.ResultInfo;
import com.weldaza.sdk.components.presenters.result.ResultScreenPresenter;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the screens of ECMPActivity from the state in ECMPViewModel: the current payment
 * screen, the additional fields form (method fields or a clarification) and the result screen.
 * Every call may come after a recreation, so all input is read from the view model again.
 */
class ECMPActivityShow {

    /**
     * Key passed to PaymentMethodHelper.getPaymentMethodName to pick the method's title text.
     */
    private static final String TITLE = "title";

    /**
     * Only static helpers; there is nothing to instantiate.
     */
    private ECMPActivityShow() {
    }

    /**
     * Shows the payment screen held in viewModel.paymentTypePresenter with the session data and
     * the chosen method.
     */
    static void showCurrentPaymentPresenter(ECMPActivity activity, ECMPViewModel viewModel) {
        // Until a payment screen has been chosen there is nothing to show, so the call does
        // nothing.
        if (viewModel.paymentTypePresenter == null) {
            return;
        }
        // Null while the method list or type is unknown; canSaveCard then returns false.
        SDKSupportedPaymentMethod method = currentMethod(viewModel);

        PaymentTypePresenterSetupObject setupObject = new PaymentTypePresenterSetupObject();
        setupObject.activity = activity;
        setupObject.apiURL = viewModel.apiUrl;
        setupObject.socketURL = viewModel.socketUrl;
        setupObject.sid = viewModel.sid;
        setupObject.paymentData = viewModel.paymentData;
        setupObject.callbacks = activity;
        setupObject.account = viewModel.selectedAccount;
        setupObject.isRecovery = viewModel.isRecovery;
        setupObject.paymentMethod = method;
        setupObject.showSaveCardOption = canSaveCard(method, viewModel.paymentData);

        viewModel.paymentTypePresenter.presentPaymentUI(setupObject);
    }

    /**
     * Shows the outcome kept in the view model (error text, account, payment id). BigC, whose
     * payment ends with a voucher to pay at a store, gets the APS result screen with the voucher
     * data; every other method gets the default one.
     */
    static void showResult(ECMPActivity activity, ECMPViewModel viewModel) {
        SDKSupportedPaymentMethod method = currentMethod(viewModel);
        PaymentEntity payment = viewModel.paymentEntity;

        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setError(viewModel.resultError);
        resultInfo.setCardNumber(viewModel.accountNumber);
        // A payment id kept in the view model takes precedence over the one the host put in
        // paymentData.
        resultInfo.setPaymentId(viewModel.paymentID != null ? viewModel.paymentID : viewModel.paymentData.getPaymentId());
        // Without a known method the name is an empty string, not null.
        resultInfo.setNamePaymentMethod(method != null
                ? PaymentMethodHelper.getPaymentMethodName(method, activity.getApplicationContext(), TITLE) : "");
        resultInfo.setAmount(viewModel.paymentData.getPaymentAmount());
        resultInfo.setCurrency(viewModel.paymentData.getPaymentCurrency());
        // Without a payment entity the voucher fields (customer, validity, QR and bar code) stay
        // unset.
        if (payment != null) {
            resultInfo.setCustomerName(payment.getCustomerName());
            resultInfo.setValidDate(payment.getValidDate());
            resultInfo.setQrCode(payment.getQrCode());
            resultInfo.setBarCodeLink(payment.getBarCodeLink());
            resultInfo.setBarCodeNumber(payment.getBarCodeNumber());
        }

        // Both method and payment are needed, because the APS screen shows the payment's voucher
        // data.
        boolean useApsScreen = method != null && payment != null
                && method.getMethod() == SDKSupportedPaymentMethod.TypeMethod.BIGC;
        // The presenter is replaced only when it is not already an APS one, so a presenter
        // surviving recreation is kept.
        if (useApsScreen && !(viewModel.resultPresenter instanceof ResultAPSPresenter)) {
            viewModel.resultPresenter = new ResultAPSPresenter();
        }
        // For other methods the presenter already in the view model is used as it is, and it must
        // be set by then.
        ResultScreenPresenter presenter = viewModel.resultPresenter;

        // Try again is only offered for a failed payment the server allows another attempt for.
        boolean tryAgain = viewModel.resultError != null && viewModel.tryAgainAvailable;
        presenter.present(activity, resultInfo, tryAgain, viewModel.paymentData.getActionType(), method,
                payment, activity);
    }

    /**
     * Shows the form with the fields the customer has to fill: the server's clarification fields,
     * or the visible fields of the current method that apply to the action (Tokenize and Verify
     * only show the fields marked for them). APS methods show their logo as the title.
     */
    static void showAdditionalFieldsPresenter(boolean showBackButton, boolean isClarification,
                                              ECMPActivity activity, ECMPViewModel viewModel) {
        ECMPAdditionalField[] fields;
        // Stays -1 (no logo) for clarifications and for methods that are not APS.
        int image = -1;
        if (isClarification) {
            // Clarification fields are shown as the server sent them, without the visibility
            // filter.
            fields = viewModel.clarificationFields;
        } else {
            List<ECMPAdditionalField> allFields = PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(
                    viewModel.paymentMethodType, viewModel.paymentMethods);
            // Kept so that a new attempt (try again) starts with the values entered now.
            viewModel.additionalFields = allFields.toArray(new ECMPAdditionalField[0]);
            // The view model keeps all fields, hidden ones included, while only the visible ones
            // reach the form.
            fields = visibleFields(allFields, viewModel.paymentData.getActionType());
            if (SDKSupportedPaymentMethodHelper.isAPS(viewModel.paymentMethodType)) {
                image = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(viewModel.paymentMethodType,
                        TranslationsManager.getLanguage(activity));
            }
        }
        viewModel.additionalFieldsPresenter.present(activity, fields, showBackButton, isClarification, image,
                viewModel.paymentMethodType, activity);
    }

    /**
     * Hidden fields are dropped for every action; Tokenize keeps only fields marked isTokenize and
     * Verify only isVerify. Example: A hidden, B marked for Tokenize, C unmarked gives B and C for
     * Sale, only B for Tokenize.
     */
    private static ECMPAdditionalField[] visibleFields(List<ECMPAdditionalField> fields, ECMPPaymentInfo.ActionType action) {
        List<ECMPAdditionalField> visible = new ArrayList<>();
        for (ECMPAdditionalField field : fields) {
            if (field.isHidden()) {
                continue;
            }
            if (action == ECMPPaymentInfo.ActionType.Tokenize && !field.isTokenize()) {
                continue;
            }
            if (action == ECMPPaymentInfo.ActionType.Verify && !field.isVerify()) {
                continue;
            }
            visible.add(field);
        }
        return visible.toArray(new ECMPAdditionalField[0]);
    }

    /**
     * Null when either the method list or the chosen type is missing.
     */
    private static SDKSupportedPaymentMethod currentMethod(ECMPViewModel viewModel) {
        if (viewModel.paymentMethods == null || viewModel.paymentMethodType == null) {
            return null;
        }
        return SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(viewModel.paymentMethodType,
                viewModel.paymentMethods);
    }

    /**
     * A new card may be saved when the method offers it (wallet mode), the payment belongs to a
     * customer, and it is a payment (Tokenize saves the card anyway, Verify saves none).
     */
    private static boolean canSaveCard(SDKSupportedPaymentMethod method, ECMPPaymentInfo paymentData) {
        if (method == null || method.getPaymentMethod() == null || !method.getPaymentMethod().isShowSaveCard()) {
            return false;
        }
        if (paymentData == null || TextUtils.isEmpty(paymentData.getCustomerId())) {
            return false;
        }
        ECMPPaymentInfo.ActionType action = paymentData.getActionType();
        // Tokenize and Verify return false here even for a wallet method and a known customer.
        return action == ECMPPaymentInfo.ActionType.Sale || action == ECMPPaymentInfo.ActionType.Auth;
    }
}
