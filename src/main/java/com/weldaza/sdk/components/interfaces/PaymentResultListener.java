package com.weldaza.sdk.components.interfaces;

/**
 * Lets the host of a result screen take back the try again offer.
 */
public interface PaymentResultListener {

    /**
     * Called when the host finds no further attempt is possible, after onRetry was pressed.
     */
    void hideTryAgain();
}
