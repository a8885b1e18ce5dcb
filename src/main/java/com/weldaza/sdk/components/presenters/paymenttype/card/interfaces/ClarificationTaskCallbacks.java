package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

/**
 * Outcome of sending clarification values, delivered on the main thread.
 */
public interface ClarificationTaskCallbacks {

    /**
     * The answer's content is not read; its arrival is the only signal.
     */
    void onSuccess();

    void onError(Exception exception);
}
