/*
 * Pairs a payment method type with a map from codes to translated text and looks codes up with a
 * fallback to the code itself. The constructor writes a "mock" to "mock" entry into the map it is
 * given, so that map must be mutable.
 */
package com.weldaza.sdk.components;

import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.Map;

public class TranslationAPS {

    private SDKSupportedPaymentMethod.TypeMethod type;
    private Map<String, String> translation;

    public TranslationAPS(SDKSupportedPaymentMethod.TypeMethod type, Map<String, String> translateMap) {

        this.type = type;
        this.translation = translateMap;
        translation.put("mock", "mock");
    }

    public SDKSupportedPaymentMethod.TypeMethod getType() {
        return type;
    }

    String getTranslation(String code) {
        // A code with no entry comes back unchanged; a code mapped to null returns null.
        if (!translation.containsKey(code)) return code;
        return translation.get(code);
    }
}
