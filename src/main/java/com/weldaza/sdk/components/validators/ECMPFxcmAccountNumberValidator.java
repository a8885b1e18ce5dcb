package com.weldaza.sdk.components.validators;

/**
 * An FXCM trading account number: digits only, 4 to 20 of them.
 */
public class ECMPFxcmAccountNumberValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 20;

    public ECMPFxcmAccountNumberValidator() {
        super(MAX_LENGTH, DIGITS);
    }

    @Override
    public boolean isValid(String value) {
        // The regex alone sets 4 to 20 digits; the filter only caps typing at 20.
        return value != null && value.matches("\\d{4,20}");
    }
}
