package com.weldaza.sdk.components.presenters;

import android.app.Activity;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

/**
 * Everything a payment screen needs to show itself, handed over by the router on every
 * presentation (first show, return from the fields form, recreation).
 */
public class PaymentTypePresenterSetupObject {

    /**
     * The activity the screen is set into.
     */
    public Activity activity;
    /**
     * Server addresses for the payment request and the status checks, copied into the presenter on
     * every presentation.
     */
    public String apiURL;
    public String socketURL;
    /**
     * Session id of the signature validation.
     */
    public String sid;
    /**
     * Offer to save a new card (the card method's wallet mode).
     */
    public boolean showSaveCardOption;
    /**
     * Amount, currency and action type; the card screen builds its pay button title from them.
     */
    public ECMPPaymentInfo paymentData;
    public PaymentTypePresenterCallbacks callbacks;
    /**
     * The saved card to pay with (saved card screen only).
     */
    public SavedAccountEntity account;
    /**
     * The payment already exists on the server and is resumed.
     */
    public boolean isRecovery;
    /**
     * The chosen method with its fields, banks and translations (APS screens).
     */
    public SDKSupportedPaymentMethod paymentMethod;

    public PaymentTypePresenterSetupObject() {
    }
}
