/*
 * Accepts positive decimals: the base check caps length at 20, the regex refuses "5." and ".5",
 * and BigDecimal refuses zeros.
 */
package com.weldaza.sdk.components.validators;

import java.math.BigDecimal;

/**
 * A number greater than zero, with an optional decimal part ("10", "0.5").
 */
public class ECMPAboveZeroValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 20;

    public ECMPAboveZeroValidator() {
        super(MAX_LENGTH, DIGITS + ".");
    }

    @Override
    public boolean isValid(String value) {
        if (!super.isValid(value) || !value.matches("\\d+(\\.\\d+)?")) {
            return false;
        }
        // "0.00" matches the regex but has signum 0.
        return new BigDecimal(value).signum() > 0;
    }
}
