package com.weldaza.sdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope every answer of the payment API shares: "status" is "success" or "error", and an error
 * carries its text in "message". A response without a status (for example the offline resolver's
 * empty answer) counts as no error.
 */
public class BaseResponse {

    public static final String STATUS_ERROR = "error";

    @SerializedName("status")
    protected String status;

    @SerializedName("message")
    protected String message;

    public BaseResponse() {
    }

    public boolean isError() {
        // Only the exact lowercase "error" counts; any other or missing status is not an error.
        return STATUS_ERROR.equals(status);
    }

    public String getMessage() {
        return message;
    }
}
