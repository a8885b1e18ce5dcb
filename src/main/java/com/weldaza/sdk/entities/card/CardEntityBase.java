package com.weldaza.sdk.entities.card;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The card part of a card payment request. Each kind of card (new, saved, by token) gives the
 * body it sends and the endpoint it goes to: "card/<action>" for a new card and
 * "card/<action>-saved" / "card/<action>-token" for the others, where action is sale, auth,
 * tokenize or verify.
 */
public abstract class CardEntityBase {

    protected final String cvv;

    protected CardEntityBase(String cvv) {
        this.cvv = cvv;
    }

    /**
     * The endpoint for this card and action, relative to the API base.
     */
    public String getEndpoint(ECMPPaymentInfo.ActionType action) {
        // A null action falls back to Sale, so a saved card with no action gives
        // "card/sale-saved".
        ECMPPaymentInfo.ActionType type = action != null ? action : ECMPPaymentInfo.ActionType.Sale;
        return "card/" + type.name().toLowerCase(Locale.US) + getEndpointSuffix();
    }

    /**
     * "" for a new card, "-saved" or "-token" for the others.
     */
    protected abstract String getEndpointSuffix();

    /**
     * The fields of this card to put into the request body.
     */
    public abstract JsonObject toJson();
}
