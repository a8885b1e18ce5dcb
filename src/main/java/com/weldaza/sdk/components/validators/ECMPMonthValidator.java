package com.weldaza.sdk.components.validators;

/**
 * A month number, 1 to 12, written with one or two digits ("3" or "03").
 */
public class ECMPMonthValidator extends ECMPValidatorBase {

    public ECMPMonthValidator() {
        super(2, DIGITS);
    }

    @Override
    public boolean isValid(String value) {
        // The digit check keeps parseInt from throwing; "0" and "00" then fail the range.
        if (value == null || !value.matches("\\d{1,2}")) {
            return false;
        }
        int month = Integer.parseInt(value);
        return month >= 1 && month <= 12;
    }
}
