package com.weldaza.sdk.entities.status;

import com.weldaza.sdk.entities.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the "status" call: the payment of the session in its current state.
 */
public class StatusResponse extends BaseResponse {

    @SerializedName("payment")
    private PaymentEntity payment;

    /**
     * Gson fills payment by reflection; it stays null when the answer has no "payment".
     */
    public StatusResponse() {
    }

    public PaymentEntity getPayment() {
        return payment;
    }
}
