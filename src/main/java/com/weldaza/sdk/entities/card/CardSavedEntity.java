package com.weldaza.sdk.entities.card;

import com.google.gson.JsonObject;

/**
 * A saved card chosen on the selection screen: its account id and the CVV typed for it.
 */
public class CardSavedEntity extends CardEntityBase {

    private final long accountId;

    public CardSavedEntity(String cvv, long accountId) {
        super(cvv);
        this.accountId = accountId;
    }

    @Override
    protected String getEndpointSuffix() {
        return "-saved";
    }

    @Override
    public JsonObject toJson() {
        JsonObject card = new JsonObject();
        // The saved card's account id stands in for the card data; only the CVV is typed again.
        card.addProperty("account_id", accountId);
        card.addProperty("cvv", cvv);
        return card;
    }
}
