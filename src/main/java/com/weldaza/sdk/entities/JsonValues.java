package com.weldaza.sdk.entities;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Reads flags the server sends in more than one shape: true/false, 1/0 or "1"/"true".
 */
public final class JsonValues {

    private JsonValues() {
    }

    /**
     * True for JSON true, any non-zero number, and the strings "true" or a non-zero number; false
     * for everything else, null and missing values included.
     */
    public static boolean isTrue(JsonElement element) {
        // JSON null, arrays and objects all give false.
        if (element == null || !element.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // Covers whole and fractional numbers: 0.5 is true, 0 and 0.0 are false.
            return primitive.getAsDouble() != 0;
        }
        String text = primitive.getAsString().trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        try {
            // Strings such as "1" or "2.5" follow the same non-zero rule; "yes" or "" throw and
            // give false.
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
