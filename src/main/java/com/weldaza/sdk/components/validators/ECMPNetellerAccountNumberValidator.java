/*
 * Accepts 12 digits or an e-mail address matching ECMPEmailValidator's pattern, at most 255
 * characters.
 */
package com.weldaza.sdk.components.validators;

/**
 * A NETELLER account: the 12-digit account id or the account's e-mail address.
 */
public class ECMPNetellerAccountNumberValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 255;

    public ECMPNetellerAccountNumberValidator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid(String value) {
        if (!super.isValid(value)) {
            return false;
        }
        return value.matches("\\d{12}") || ECMPEmailValidator.EMAIL.matcher(value).matches();
    }

    @Override
    protected String format(String text) {
        // Any character can be typed, since no allowed set is given; only spaces are dropped.
        return text.replace(" ", "");
    }
}
