package com.weldaza.sdk.components.validators;

/**
 * The street address of the card's billing address for the address verification (AVS) check:
 * up to 100 characters holding at least one letter or digit.
 */
public class ECMPAvsStreetAddressValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 100;

    public ECMPAvsStreetAddressValidator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid(String value) {
        // (?s) lets . cross line breaks, so text passes if any line holds a letter or digit, in
        // any script.
        return super.isValid(value) && value.matches("(?s).*[\\p{L}\\p{N}].*");
    }
}
