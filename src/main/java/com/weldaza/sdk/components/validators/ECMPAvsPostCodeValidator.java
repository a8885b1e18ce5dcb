package com.weldaza.sdk.components.validators;

/**
 * The post code of the card's billing address used for the address verification (AVS) check:
 * 1 to 10 letters, digits, spaces or dashes, starting with a letter or digit.
 */
public class ECMPAvsPostCodeValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 10;

    public ECMPAvsPostCodeValidator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid(String value) {
        // The regex alone caps the length at 10 (1 + 9) and refuses "" and a leading space or
        // dash.
        return super.isValid(value) && value.matches("[A-Za-z0-9][A-Za-z0-9 \\-]{0,9}");
    }
}
