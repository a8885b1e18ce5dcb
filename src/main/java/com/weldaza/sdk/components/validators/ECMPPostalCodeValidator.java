package com.weldaza.sdk.components.validators;

/**
 * A postal code: 2 to 10 letters, digits, spaces or dashes, starting with a letter or digit.
 */
public class ECMPPostalCodeValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 10;

    public ECMPPostalCodeValidator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid(String value) {
        // Unlike the AVS post code this needs at least 2 characters: "A" fails, "A1" passes.
        return super.isValid(value) && value.matches("[A-Za-z0-9][A-Za-z0-9 \\-]{1,9}");
    }
}
