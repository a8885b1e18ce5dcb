package com.weldaza.sdk.entities.customer;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a drop-down customer field: the name shown and the value sent.
 */
public class AdditionalFieldOptionEntity {

    @SerializedName("name")
    private String name = "";

    @SerializedName("value")
    private String value = "";

    public AdditionalFieldOptionEntity() {
    }

    /**
     * Unlike AdditionalFieldEntity, these getters pass an explicit JSON null through unchanged.
     */
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
