package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

import com.weldaza.sdk.entities.status.Method;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Reports of a status check. onPreExecute, onSuccess and onError come on the main thread;
 * showPage and showLoadingScreen come from the checking thread while the check goes on.
 */
public interface CheckStatusTaskCallbacks {

    /**
     * Called once, before the first status call, on the thread that started the check.
     */
    void onPreExecute();

    /**
     * The payment reached a state the flow has to act on (a result, 3-D Secure, clarification).
     */
    void onSuccess(StatusResponse response);

    /**
     * The payment waits for the customer on a page: its address, the parameters to send to it
     * and the HTTP method.
     */
    void showPage(String url, JsonObject params, Method method);

    /**
     * As above, for a page whose parameters came as a JSON array.
     */
    void showPage(String url, JsonArray fields, Method method);

    /**
     * The 3-D Secure page was done and the payment now waits for the issuer's answer.
     */
    void showLoadingScreen(String acsUrl);

    /**
     * Gets the last exception after five failed status calls in a row, or any other exception
     * thrown while checking. A cancelled check reports nothing here.
     */
    void onError(Exception e);
}
