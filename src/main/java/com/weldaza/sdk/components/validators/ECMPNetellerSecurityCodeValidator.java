/*
 * Accepts exactly six digits; the filter lets only digits through and caps length at six, so
 * isValid mainly refuses shorter codes.
 */
package com.weldaza.sdk.components.validators;

/**
 * A NETELLER security code: exactly 6 digits.
 */
public class ECMPNetellerSecurityCodeValidator extends ECMPValidatorBase {

    private static final int CODE_LENGTH = 6;

    public ECMPNetellerSecurityCodeValidator() {
        super(CODE_LENGTH, DIGITS);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.matches("\\d{" + CODE_LENGTH + "}");
    }
}
