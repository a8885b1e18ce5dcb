package com.weldaza.sdk.entities.customer;

import com.weldaza.sdk.ECMPAdditionalField;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The values of the additional fields as they are sent with a payment: each field under its
 * request name (ECMPAdditionalField.getRequestTitle), hidden fields included. A dotted name
 * nests, so "avs_data.avs_post_code" becomes {"avs_data": {"avs_post_code": ...}}.
 */
public class CustomerEntity {

    private final JsonObject fields = new JsonObject();

    public CustomerEntity(List<ECMPAdditionalField> additionalFields) {
        if (additionalFields != null) {
            for (ECMPAdditionalField field : additionalFields) {
                // A later field with the same request name overwrites an earlier one.
                put(fields, field.getRequestTitle(), field.getValue());
            }
        }
    }

    public CustomerEntity(ECMPAdditionalField[] additionalFields) {
        if (additionalFields != null) {
            for (ECMPAdditionalField field : additionalFields) {
                put(fields, field.getRequestTitle(), field.getValue());
            }
        }
    }

    /**
     * A copy of the fields object, ready to go into a request body.
     */
    public JsonObject toJson() {
        // A deep copy, so a caller that edits the request body cannot change this entity.
        return fields.deepCopy();
    }

    private static void put(JsonObject target, String name, String value) {
        // A field without a name cannot be sent.
        if (name == null || name.isEmpty()) {
            return;
        }
        int dot = name.indexOf('.');
        // A name with no dot, a leading dot (".a") or a trailing dot ("a.") is stored flat under
        // the whole name.
        if (dot <= 0 || dot == name.length() - 1) {
            // A null value is sent as "".
            target.addProperty(name, value != null ? value : "");
            return;
        }
        String head = name.substring(0, dot);
        JsonElement child = target.get(head);
        JsonObject nested;
        // Reuses an object already made for this prefix, so "avs_data.a" and "avs_data.b" share
        // one avs_data. A plain value under the same key is replaced by the object.
        if (child != null && child.isJsonObject()) {
            nested = child.getAsJsonObject();
        } else {
            nested = new JsonObject();
            target.add(head, nested);
        }
        put(nested, name.substring(dot + 1), value);
    }
}
