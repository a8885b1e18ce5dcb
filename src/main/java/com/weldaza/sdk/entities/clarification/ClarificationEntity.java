package com.weldaza.sdk.entities.clarification;

import com.google.gson.annotations.SerializedName;

/**
 * One piece of data the server asks for before it goes on with a payment (status
 * "awaiting_clarification"), from the payment's "clarification_fields": the field name (for
 * example "avs_data.avs_post_code") and the texts to show with it.
 */
public class ClarificationEntity {

    /**
     * The "" defaults cover only keys the server leaves out. An explicit null overwrites them, and
     * PaymentEntity.getClarificationEntities puts "" back.
     */
    @SerializedName("name")
    public String name = "";

    @SerializedName("default_label")
    public String defaultLabel = "";

    @SerializedName("default_hint")
    public String defaultHint = "";

    @SerializedName("default_placeholder")
    public String defaultPlaceholder = "";

    @SerializedName("default_error_message")
    public String defaultErrorMessage = "";

    public ClarificationEntity() {
    }
}
