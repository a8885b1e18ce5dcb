package com.weldaza.sdk.entities.init;

import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.card.CardFieldParamsLogo;
import com.google.gson.annotations.SerializedName;

/**
 * A card the customer saved earlier, from the init answer's "savedAccounts": its id (used to pay
 * with it or delete it), the masked number ("424242******4242") and the token the merchant may
 * pass to pay with it directly.
 */
public class SavedAccountEntity {

    /**
     * A long, matching the account_id that CardSavedEntity sends.
     */
    @SerializedName("id")
    private long id;

    /**
     * An explicit null overwrites the "" default and reaches getNumberFormatted and getCardImgID
     * as null.
     */
    @SerializedName("number")
    private String number = "";

    @SerializedName("type")
    private String type;

    @SerializedName("token")
    private String token;

    public SavedAccountEntity() {
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getToken() {
        return token;
    }

    /**
     * The last eight characters as "•••• 4242".
     */
    public String getNumberFormatted() {
        return EcmpUtils.getNumberFormatted(number);
    }

    /**
     * The brand icon found from the masked number: the light variant (iconExtra) on light
     * selection screens, the normal one otherwise.
     */
    public int getCardImgID(boolean light) {
        // The brand is looked up from the masked number as stored; only its visible digits are
        // there to go by.
        CardFieldParamsLogo logo = CardFieldParamsLogo.getByNumber(number, false);
        return light ? logo.iconExtra : logo.icon;
    }
}
