package com.weldaza.sdk.entities.init;

import com.weldaza.sdk.entities.JsonValues;
import com.weldaza.sdk.entities.customer.AdditionalFieldEntity;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of the init answer's "paymentMethods": the method code ("card", "qiwi", ...), its
 * name and texts, the customer fields it asks for, and for bank-list methods the banks.
 */
public class PaymentMethodEntity {

    @SerializedName("id")
    private int id;

    @SerializedName("code")
    private String code = "";

    @SerializedName("name")
    private String name = "";

    /**
     * An object of texts; an empty one may come as [].
     */
    @SerializedName("translations")
    private JsonElement translations;

    /**
     * 1 or true when the customer may choose to save the card.
     */
    @SerializedName("wallet_mode_ask")
    private JsonElement walletModeAsk;

    @SerializedName("customer_fields")
    private List<AdditionalFieldEntity> customerFields = new ArrayList<>();

    @SerializedName("banks")
    private List<Bank> banks = new ArrayList<>();

    public PaymentMethodEntity() {
    }

    public String getCode() {
        // "" instead of null, so callers can switch on the code or compare it without a check.
        return code != null ? code : "";
    }

    /**
     * Unlike getCode, this returns null when the server sent an explicit null.
     */
    public String getName() {
        return name;
    }

    public List<AdditionalFieldEntity> getCustomerFields() {
        // Fallback lists are fresh and not stored, so items added to them are lost.
        return customerFields != null ? customerFields : new ArrayList<AdditionalFieldEntity>();
    }

    public List<Bank> getBanks() {
        return banks != null ? banks : new ArrayList<Bank>();
    }

    public boolean getShowSaveCard() {
        return JsonValues.isTrue(walletModeAsk);
    }

    /**
     * A new mutable map on every call (TranslationAPS writes into it); texts that are not strings
     * are skipped.
     */
    public Map<String, String> getTranslation() {
        Map<String, String> result = new HashMap<>();
        // Any other shape, [] for no texts included, gives an empty map.
        if (translations != null && translations.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : translations.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value != null && value.isJsonPrimitive()) {
                    // Numbers and booleans come through as their text.
                    result.put(entry.getKey(), value.getAsString());
                }
            }
        }
        return result;
    }
}
