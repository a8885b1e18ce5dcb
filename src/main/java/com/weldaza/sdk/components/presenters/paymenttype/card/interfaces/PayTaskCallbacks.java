package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

import com.weldaza.sdk.entities.BaseResponse;

/**
 * Outcome of a card or APS payment request, delivered on the main thread.
 */
public interface PayTaskCallbacks {

    /**
     * Called on the calling thread just before the request starts.
     */
    void onPreExecute();

    /**
     * The server accepted the request: a SaleResponse for cards, a RedirectResponse for APS.
     */
    void onSuccess(BaseResponse response);

    /**
     * Called on the main thread with what the request threw; no response is delivered then.
     */
    void onError(Exception exception);
}
