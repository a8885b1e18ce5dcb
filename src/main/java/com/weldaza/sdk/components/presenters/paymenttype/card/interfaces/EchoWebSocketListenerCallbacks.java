package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

/**
 * What the payment socket reports, called on OkHttp's socket thread.
 */
public interface EchoWebSocketListenerCallbacks {

    /**
     * The socket failed or the server reported an error for the request.
     */
    void onError();

    /**
     * The server reported the outcome of the request.
     */
    void onSuccess();
}
