package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.List;

/**
 * How a payment screen reports back to its host (ECMPActivity).
 */
public interface PaymentTypePresenterCallbacks {

    void onClosePressed();

    void onBackPressed();

    /**
     * Shows the additional fields form of the current method.
     */
    void showAdditionalFields();

    /**
     * True when the current method has at least one visible field for the current action.
     */
    boolean needToShowAdditionalFields();

    /**
     * Every field of the current method, hidden ones included, with the values entered so far.
     */
    List<ECMPAdditionalField> getAdditionalFieldsToSend();

    /**
     * The server wants more values before the payment goes on; the answer returns through
     * PaymentTypePresenterInterface.submitClarification.
     */
    void paymentNeedsClarification(ClarificationEntity[] clarifications);

    void paymentResultWithSuccess(PaymentEntity paymentResult);

    /**
     * The failure outcome, carrying the message to show; paymentResultWithSuccess is the
     * successful one.
     */
    void paymentFailedWithError(String error, PaymentEntity paymentResult);
}
