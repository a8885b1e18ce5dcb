/*
 * Holds one customer field as Gson fills it from JSON; the initialisers cover keys that are
 * absent, and the getters also cover an explicit JSON null, which Gson writes over those initial
 * values.
 */
package com.weldaza.sdk.entities.customer;

import com.google.gson.annotations.SerializedName;

/**
 * A customer field a payment method asks for, from "customer_fields" of the init answer. Texts
 * the server leaves out read as "" (they feed string switches and isEmpty checks); a field with
 * "options" is a drop-down.
 */
public class AdditionalFieldEntity {

    @SerializedName("name")
    private String name = "";

    /**
     * These flags are primitive booleans, so a key the server leaves out reads as false.
     */
    @SerializedName("required")
    private boolean required;

    @SerializedName("hidden")
    private boolean hidden;

    @SerializedName("tokenize")
    private boolean tokenize;

    @SerializedName("verify")
    private boolean verify;

    /**
     * The JSON key "type" lands here and "label" in displayName, so the getter names differ from
     * the server's keys.
     */
    @SerializedName("type")
    private String inputType = "";

    @SerializedName("validator")
    private String validator = "";

    @SerializedName("label")
    private String displayName = "";

    @SerializedName("hint")
    private String hint = "";

    @SerializedName("placeholder")
    private String placeholder = "";

    @SerializedName("options")
    private AdditionalFieldOptionEntity[] options = new AdditionalFieldOptionEntity[0];

    public AdditionalFieldEntity() {
    }

    public String getName() {
        return orEmpty(name);
    }

    public boolean getRequired() {
        return required;
    }

    public boolean getHidden() {
        return hidden;
    }

    public boolean getTokenize() {
        return tokenize;
    }

    public boolean getVerify() {
        return verify;
    }

    public AdditionalFieldOptionEntity[] getOptions() {
        // A null array gives a new empty one, so callers can loop without a null check.
        return options != null ? options : new AdditionalFieldOptionEntity[0];
    }

    public String getDisplayName() {
        return orEmpty(displayName);
    }

    public String getHint() {
        return orEmpty(hint);
    }

    public String getPlaceholder() {
        return orEmpty(placeholder);
    }

    public String getInputType() {
        return orEmpty(inputType);
    }

    public String getValidator() {
        return orEmpty(validator);
    }

    /**
     * All the text getters use this, so none of them returns null.
     */
    private static String orEmpty(String text) {
        return text != null ? text : "";
    }
}
