/*
 * Sends a card payment on a pool thread and relays each step to PayTaskCallbacks: onPreExecute
 * runs on the caller's thread, then the accepted-request answer or the failure arrives on the main
 * thread. The body is assembled only when the task runs, from the card, customer, optional
 * recurring and receipt values held since construction.
 */
package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.ECMPRecurrentInfo;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks;
import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.card.CardEntityBase;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * A card payment request, sent to the card's endpoint for the action (for example "card/sale",
 * "card/sale-saved", "card/tokenize-token") with the body
 * {"sid", "payment_id", "action", "card": {...}, "customer": {...}, "recurring": {...},
 *  "receipt_data"} (recurring and receipt_data only when set).
 * The answer only says the request was accepted; the outcome comes from the status checks.
 */
public class PayTask extends ApiTask<BaseResponse> {

    private final CardEntityBase card;
    private final ECMPRecurrentInfo recurrentInfo;
    private final CustomerEntity customer;
    private final String sid;
    private final String paymentId;
    private final String receiptData;
    private final ECMPPaymentInfo.ActionType action;
    private final ApiModule api;
    private final PayTaskCallbacks callbacks;

    public PayTask(CardEntityBase card, ECMPRecurrentInfo recurrentInfo, CustomerEntity customer, String sid,
                   String paymentId, String receiptData, ECMPPaymentInfo.ActionType action, ApiModule api,
                   PayTaskCallbacks callbacks) {
        this.card = card;
        this.recurrentInfo = recurrentInfo;
        this.customer = customer;
        this.sid = sid;
        this.paymentId = paymentId;
        this.receiptData = receiptData;
        // A null action falls back to Sale, so both the "action" field and the endpoint choice
        // always have a value.
        this.action = action != null ? action : ECMPPaymentInfo.ActionType.Sale;
        this.api = api;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected BaseResponse doInBackground() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        body.addProperty("payment_id", paymentId);
        // Lowercasing with a fixed locale keeps the value stable on any device locale: Sale
        // becomes "sale".
        body.addProperty("action", action.name().toLowerCase(Locale.US));
        body.add("card", card.toJson());
        // A missing customer still sends an empty "customer" object instead of leaving the member
        // out.
        body.add("customer", customer != null ? customer.toJson() : new JsonObject());
        if (recurrentInfo != null) {
            body.add("recurring", ECMPRecurrentInfo.getJSONObject(recurrentInfo));
        }
        // An empty receipt string is treated like null and left out.
        if (receiptData != null && !receiptData.isEmpty()) {
            body.addProperty("receipt_data", receiptData);
        }
        // The same action picks the endpoint, so the "action" field and the path stay in step.
        return api.pay(card.getEndpoint(action), body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        callbacks.onSuccess(result);
    }

    @Override
    protected void onError(Exception error) {
        callbacks.onError(error);
    }
}
