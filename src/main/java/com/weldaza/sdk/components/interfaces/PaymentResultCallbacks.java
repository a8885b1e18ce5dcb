package com.weldaza.sdk.components.interfaces;

/**
 * How a result screen reports the user's answer to its host.
 */
public interface PaymentResultCallbacks {

    /**
     * Done pressed; errorMessage is null or empty for a successful payment.
     */
    void onResultDone(String errorMessage);

    /**
     * Try again pressed; the host checks whether another attempt is possible and tells the screen
     * through the listener when it is not.
     */
    void onRetry(PaymentResultListener listener);
}
