package com.weldaza.sdk.entities.init;

/**
 * A card brand the project accepts, with the address of its icon; from the "cardTypes" object of
 * the init answer ({"visa": "https://.../visa.png", ...}).
 */
public class CardType {

    private final String name;
    private final String iconUrl;

    /**
     * name is a key of the cardTypes object and iconUrl its string value.
     */
    public CardType(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
