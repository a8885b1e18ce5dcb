/*
 * Accepts years 1900-2099 written with exactly four digits; the regex refuses "999" before
 * parsing, so parseInt never throws.
 */
package com.weldaza.sdk.components.validators;

/**
 * A four-digit year from 1900 to 2099.
 */
public class ECMPYearValidator extends ECMPValidatorBase {

    public ECMPYearValidator() {
        super(4, DIGITS);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null || !value.matches("\\d{4}")) {
            return false;
        }
        int year = Integer.parseInt(value);
        return year >= 1900 && year <= 2099;
    }
}
