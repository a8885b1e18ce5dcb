package com.weldaza.sdk.components.validators;

/**
 * A QIWI wallet number: the owner's phone number with country code, 10 to 15 digits, with or
 * without a leading "+". Only digits and "+" can be typed.
 */
public class ECMPQiwiMobilePhoneValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 16;

    public ECMPQiwiMobilePhoneValidator() {
        super(MAX_LENGTH, DIGITS + "+");
    }

    @Override
    public boolean isValid(String value) {
        // MAX_LENGTH 16 fits "+" plus 15 digits; a "+" anywhere but first fails.
        return super.isValid(value) && value.matches("\\+?\\d{10,15}");
    }
}
