package com.weldaza.sdk.entities.init;

import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer of the "init" call: the session id every later call sends, the payment methods the
 * project offers (an object keyed by method id), the customer's saved cards, the server texts,
 * the accepted card brands, and the payment of this payment id when one already exists.
 */
public class InitResponse extends BaseResponse {

    @SerializedName("sid")
    private String sid;

    @SerializedName("payment")
    private PaymentEntity payment;

    /**
     * Kept as a JsonElement because an empty set may arrive as [] instead of {}, which would not
     * parse into a map type.
     */
    @SerializedName("paymentMethods")
    private JsonElement paymentMethods;

    /**
     * The initializers cover a missing key. An explicit null overwrites them, hence the null
     * checks in the getters.
     */
    @SerializedName("savedAccounts")
    private List<SavedAccountEntity> savedAccounts = new ArrayList<>();

    @SerializedName("translations")
    private HashMap<String, String> translations = new HashMap<>();

    @SerializedName("cardTypes")
    private JsonElement cardTypes;

    @SerializedName("secureLogos")
    private JsonElement secureLogos;

    public InitResponse() {
    }

    public String getSid() {
        return sid;
    }

    public PaymentEntity getPayment() {
        return payment;
    }

    /**
     * The methods object keyed by method id; an absent value or an empty JSON array (how some
     * servers write an empty object) gives an empty object.
     */
    public JsonObject getPaymentMethods() {
        return paymentMethods != null && paymentMethods.isJsonObject() ? paymentMethods.getAsJsonObject() : new JsonObject();
    }

    /**
     * A mutable list: the selection screen removes deleted cards from it.
     */
    public List<SavedAccountEntity> getSavedAccounts() {
        // The fallback list is new and not stored, so removals made on it are lost.
        return savedAccounts != null ? savedAccounts : new ArrayList<SavedAccountEntity>();
    }

    public HashMap<String, String> getTranslations() {
        // Same as getSavedAccounts: the fallback map is not kept, so writes to it are lost.
        return translations != null ? translations : new HashMap<String, String>();
    }

    public CardType[] getCardTypes() {
        List<CardType> result = new ArrayList<>();
        // Order follows the keys of cardTypes. A missing or non-object value gives an empty array.
        for (Map.Entry<String, String> entry : namedUrls(cardTypes)) {
            result.add(new CardType(entry.getKey(), entry.getValue()));
        }
        return result.toArray(new CardType[0]);
    }

    public SecureLogo[] getSecureLogos() {
        List<SecureLogo> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : namedUrls(secureLogos)) {
            result.add(new SecureLogo(entry.getKey(), entry.getValue()));
        }
        return result.toArray(new SecureLogo[0]);
    }

    /**
     * Reads {"name": "url", ...}; entries whose value is not a string are skipped.
     */
    private static List<Map.Entry<String, String>> namedUrls(JsonElement element) {
        List<Map.Entry<String, String>> entries = new ArrayList<>();
        if (element != null && element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Numbers and booleans count as primitives and are read as their text. Nulls,
                // objects and arrays are dropped.
                if (value != null && value.isJsonPrimitive()) {
                    entries.add(new AbstractMap.SimpleEntry<>(entry.getKey(), value.getAsString()));
                }
            }
        }
        return entries;
    }
}
