package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of an APS payment request. Servers answer either with the page to open and the ids
 * ({"url", "payment_id", "request_id", "project_id"}) or with the accepted request and, when it
 * is already known, the payment ({"status", "request": {...}, "payment": {...}}).
 */
public class RedirectResponse extends BaseResponse {

    /**
     * project_id is kept as a JsonElement, so either a number or a string parses.
     */
    static class General {
        @SerializedName("project_id")
        JsonElement projectId;

        @SerializedName("payment_id")
        String paymentId;
    }

    static class Request {
        @SerializedName("general")
        General general;

        @SerializedName("request_id")
        String requestId;

        @SerializedName("status")
        String status;
    }

    @SerializedName("url")
    private String url;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("request_id")
    private String requestId;

    @SerializedName("request")
    private Request request;

    @SerializedName("payment")
    private PaymentEntity payment;

    public RedirectResponse() {
    }

    /**
     * The page to open, when the server gave one with the answer.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The top-level payment_id is used first, then the one nested in request.general. Null when
     * neither answer form carried it.
     */
    public String getPaymentId() {
        if (paymentId != null) {
            return paymentId;
        }
        return request != null && request.general != null ? request.general.paymentId : null;
    }

    /**
     * Same order as getPaymentId: the top-level request_id first, then request.request_id,
     * otherwise null.
     */
    public String getRequestId() {
        if (requestId != null) {
            return requestId;
        }
        return request != null ? request.requestId : null;
    }

    /**
     * The payment when the answer already holds it (null while it is processing).
     */
    public PaymentEntity getPayment() {
        return payment;
    }
}
