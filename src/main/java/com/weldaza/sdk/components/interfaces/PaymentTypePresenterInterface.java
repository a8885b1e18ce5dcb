package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject;

/**
 * What ECMPActivity and its router need from the screen that takes a payment (new card, saved
 * card, APS methods, recovery). The view model keeps one of these across recreation, so every
 * call may come after the presenter's screen was rebuilt.
 */
public interface PaymentTypePresenterInterface {

    /**
     * Sets the screen into setupObject.activity and starts or restores its flow.
     */
    void presentPaymentUI(PaymentTypePresenterSetupObject setupObject);

    /**
     * Lives in the presenter, which the view model keeps, so the flag survives recreation of the
     * activity.
     */
    boolean isPresenting();

    void setIsPresenting(boolean isPresenting);

    /**
     * False when the screen must not be left with the back key.
     */
    boolean canProceedBackPress();

    /**
     * Stops the status checks of a running payment.
     */
    void cancel();

    /**
     * Whether a 3-D Secure step is showing; kept with the presenter, so it outlives a rebuilt
     * screen like isPresenting.
     */
    boolean is3dsShow();

    void setIs3dsShow(boolean is3dsShow);

    /**
     * Starts checking the payment status (after 3-D Secure or when a payment is resumed).
     */
    void startCheckingResult();

    /**
     * Sends the values the server asked for in a clarification.
     */
    void submitClarification(ECMPAdditionalField[] fields);

    /**
     * Card number and expiry recognised by the card scanner.
     */
    void setupRecognizedFields(String cardNumber, int expiryMonth, int expiryYear);

    /**
     * Starts the payment with the data the screen holds (after the additional fields were filled).
     */
    void proceedWithPayment();
}
