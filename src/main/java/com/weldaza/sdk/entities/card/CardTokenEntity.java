package com.weldaza.sdk.entities.card;

import com.google.gson.JsonObject;

/**
 * A saved card the merchant named by its token (token flow), with the CVV typed for it.
 */
public class CardTokenEntity extends CardEntityBase {

    private final String token;

    public CardTokenEntity(String cvv, String token) {
        super(cvv);
        this.token = token;
    }

    @Override
    protected String getEndpointSuffix() {
        return "-token";
    }

    @Override
    public JsonObject toJson() {
        JsonObject card = new JsonObject();
        // The token stands in for number, expiry and holder; only the CVV goes along with it.
        card.addProperty("token", token);
        card.addProperty("cvv", cvv);
        return card;
    }
}
