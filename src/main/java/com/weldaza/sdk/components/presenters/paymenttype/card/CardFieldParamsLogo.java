/*
 * Pairs each CardFieldParams brand with a drawable, one entry per brand. Brand detection is not
 * repeated here: getByNumber asks CardFieldParams for the brand, then scans this enum for the
 * entry that wraps it.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card;

import com.weldaza.sdk.R;

/**
 * Card brands with their logos: icon for the card number field, iconExtra for lists of saved
 * cards. The lengths are those of CardFieldParams.
 */
public enum CardFieldParamsLogo {

    MIR(CardFieldParams.MIR, R.drawable.ecmp_card_mir),
    AMEX(CardFieldParams.AMEX, R.drawable.ecmp_card_amex),
    DINERS_CLUB(CardFieldParams.DINERS_CLUB, R.drawable.ecmp_card_diners_club),
    DISCOVER(CardFieldParams.DISCOVER, R.drawable.ecmp_card_discover),
    MASTERCARD(CardFieldParams.MASTERCARD, R.drawable.ecmp_card_mastercard),
    VISA(CardFieldParams.VISA, R.drawable.ecmp_card_visa),
    MAESTRO(CardFieldParams.MAESTRO, R.drawable.ecmp_card_maestro),
    DEFAULT(CardFieldParams.DEFAULT, R.drawable.ecmp_card_default);

    public final int icon;
    public final int iconExtra;
    public final int cvvLength;
    public final int minLength;
    public final int maxLength;
    private final CardFieldParams params;

    CardFieldParamsLogo(CardFieldParams params, int icon) {
        this.params = params;
        this.icon = icon;
        // The same drawable serves as icon and iconExtra for every brand in this enum.
        this.iconExtra = icon;
        this.cvvLength = params.cvvLength;
        this.minLength = params.minLength;
        this.maxLength = params.maxLength;
    }

    /**
     * The brand of a card number, see CardFieldParams.getByNumber.
     */
    public static CardFieldParamsLogo getByNumber(String number, boolean formatted) {
        // Example: "4111 1111 1111 1111" with formatted set gives VISA, so the result is the VISA
        // entry with ecmp_card_visa, CVV length 3 and 13 to 19 digits.
        CardFieldParams params = CardFieldParams.getByNumber(number, formatted);
        for (CardFieldParamsLogo logo : values()) {
            // Enum constants are unique, so comparing with == is exact. Each of the eight
            // CardFieldParams constants is wrapped by exactly one entry here, so the loop finds a
            // match for any result.
            if (logo.params == params) {
                return logo;
            }
        }
        return DEFAULT;
    }
}
