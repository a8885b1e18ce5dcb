package com.weldaza.sdk.entities.card;

import com.weldaza.sdk.entities.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of a card payment request: the request the server accepted (its id and the project
 * and payment it belongs to) and its status, normally "processing"; the outcome comes from the
 * status checks.
 */
public class SaleResponse extends BaseResponse {

    static class General {
        @SerializedName("project_id")
        int projectId;

        @SerializedName("payment_id")
        String paymentId;

        @SerializedName("signature")
        String signature;
    }

    static class Request {
        @SerializedName("general")
        General general;

        @SerializedName("request_id")
        String requestId;

        @SerializedName("status")
        String status;
    }

    @SerializedName("request")
    private Request request;

    public SaleResponse() {
    }

    /**
     * 0 when the answer has no request or no general part. A missing project_id also reads as 0.
     */
    public int getProjectid() {
        return request != null && request.general != null ? request.general.projectId : 0;
    }

    /**
     * Null when the answer lacks request or request.general.
     */
    public String getPaymentid() {
        return request != null && request.general != null ? request.general.paymentId : null;
    }

    /**
     * Null when the answer has no request part.
     */
    public String getRequestid() {
        return request != null ? request.requestId : null;
    }
}
