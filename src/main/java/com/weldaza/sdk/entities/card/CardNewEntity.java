package com.weldaza.sdk.entities.card;

import com.google.gson.JsonObject;

/**
 * A card typed into the card form: number (digits only), expiry month and four-digit year, the
 * holder's name, the CVV, and whether the customer asked to save the card.
 */
public class CardNewEntity extends CardEntityBase {

    private final String pan;
    private final int month;
    private final int year;
    private final String cardHolder;
    private final boolean saveCard;

    public CardNewEntity(String pan, int month, int year, String cardHolder, String cvv, boolean saveCard) {
        super(cvv);
        // Drops spaces and every other non-digit, so "4242 4242" is sent as "42424242". A null
        // number is sent as "".
        this.pan = pan != null ? pan.replaceAll("\\D", "") : "";
        this.month = month;
        this.year = year;
        this.cardHolder = cardHolder;
        this.saveCard = saveCard;
    }

    @Override
    protected String getEndpointSuffix() {
        return "";
    }

    @Override
    public JsonObject toJson() {
        JsonObject card = new JsonObject();
        card.addProperty("pan", pan);
        // Month and year go out as JSON numbers, not strings. The year is expected with all four
        // digits.
        card.addProperty("month", month);
        card.addProperty("year", year);
        card.addProperty("card_holder", cardHolder);
        card.addProperty("cvv", cvv);
        card.addProperty("save", saveCard);
        return card;
    }
}
