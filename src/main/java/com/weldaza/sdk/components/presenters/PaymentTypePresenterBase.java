package com.weldaza.sdk.components.presenters;

import android.view.View;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;

/**
 * Common part of the screens that take a payment: presenting state, the 3-D Secure flag and the
 * status checks. Subclasses set their layout in presentPaymentUI after calling this one.
 */
public class PaymentTypePresenterBase extends PresenterWithPaymentProcessing implements PaymentTypePresenterInterface {

    private boolean isPresenting = false;
    /**
     * The 3-D Secure page was shown for this payment; the next status checks report that.
     */
    private boolean is3dsShow = false;

    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject setupObject) {
        // Subclasses call this first and use activity right after, so it is taken again on every
        // presentation.
        this.activity = setupObject.activity;
        this.isPresenting = true;
    }

    @Override
    public boolean isPresenting() {
        return isPresenting;
    }

    @Override
    public void setIsPresenting(boolean isPresenting) {
        this.isPresenting = isPresenting;
    }

    @Override
    public boolean canProceedBackPress() {
        return true;
    }

    /**
     * Leaves the payment to the server: the status checks stop and nothing runs for this screen
     * any more.
     */
    @Override
    public void cancel() {
        inProgress = false;
        cancelStatus();
    }

    @Override
    public boolean is3dsShow() {
        return is3dsShow;
    }

    @Override
    public void setIs3dsShow(boolean is3dsShow) {
        this.is3dsShow = is3dsShow;
    }

    @Override
    public void startCheckingResult() {
        inProgress = true;
        // is3dsShow and isBicFlow are read at this moment, so both must be set before the checks
        // start.
        startCheckSocket(is3dsShow, isBicFlow);
    }

    /**
     * The payment goes on once the clarification is sent; subclasses send it with
     * submitForClarification.
     */
    @Override
    public void submitClarification(ECMPAdditionalField[] fields) {
        // Marks the payment as running again, so subclasses treat back press and a new
        // presentation as mid-payment.
        inProgress = true;
    }

    /**
     * Only the new card screen has fields a scanned card can fill.
     */
    @Override
    public void setupRecognizedFields(String cardNumber, int expiryMonth, int expiryYear) {
    }

    /**
     * Screens without a payment form of their own (recovery) have nothing to start.
     */
    @Override
    public void proceedWithPayment() {
    }

    /**
     * The payment information icon stays usable only while no payment runs.
     */
    @Override
    protected void disableUI(boolean disabled) {
        super.disableUI(disabled);
        View paymentInformationButton = findViewById(R.id.paymentInformationButton);
        if (paymentInformationButton != null) {
            paymentInformationButton.setEnabled(!disabled);
            // Half opacity marks the disabled icon; layouts without this button skip it through
            // the null check.
            paymentInformationButton.setAlpha(disabled ? 0.5f : 1.0f);
        }
    }
}
