package com.weldaza.sdk.entities.paymentmethod;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment method the SDK can run: its kind, the method data from the server (name, fields,
 * banks) and the method's own texts.
 */
public class SDKSupportedPaymentMethod {

    /**
     * Kinds of payment the SDK has screens for. CREDIT_CARD is the card form; the rest are
     * alternative payment systems (APS). UNKNOWN stands for a server code the SDK does not run.
     */
    public enum TypeMethod {
        CREDIT_CARD,
        NETELLER,
        BIGC,
        MALAYSIA,
        QIWI,
        SKRILL_WALLET,
        YANDEX_MONEY,
        THAILAND,
        MCASH,
        BOOST,
        DOKU,
        UNKNOWN
    }

    private final TypeMethod method;
    private final PaymentMethod paymentMethod;
    private final Map<String, String> translations;

    public SDKSupportedPaymentMethod(TypeMethod method, PaymentMethod paymentMethod, Map<String, String> translations) {
        this.method = method;
        this.paymentMethod = paymentMethod;
        // The given map is kept, not copied, so changes made through getTranslations show on both
        // sides. A null map gives a new empty one.
        this.translations = translations != null ? translations : new HashMap<String, String>();
    }

    public TypeMethod getMethod() {
        return method;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * The method's texts by key; the same mutable map TranslationAPS is built from.
     */
    public Map<String, String> getTranslations() {
        return translations;
    }

    /**
     * The method's text for a key, or the key itself when the method has no such text.
     */
    public String getTranslation(String key) {
        String text = translations.get(key);
        // Falling back to the key keeps a missing text visible on screen instead of blank.
        return text != null ? text : key;
    }
}
