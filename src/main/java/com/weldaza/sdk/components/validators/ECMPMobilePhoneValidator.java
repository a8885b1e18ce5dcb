package com.weldaza.sdk.components.validators;

/**
 * A phone number in international form: an optional "+" and 7 to 15 digits (the E.164 limit).
 * Spaces, dashes and brackets may be typed for readability and are not counted.
 */
public class ECMPMobilePhoneValidator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 20;

    public ECMPMobilePhoneValidator() {
        super(MAX_LENGTH, DIGITS + "+ -()");
    }

    @Override
    public boolean isValid(String value) {
        if (!super.isValid(value)) {
            return false;
        }
        // Separators are dropped before counting: "+1 (234) 567-890" counts 10 digits; a "+" must
        // come first.
        String compact = value.replaceAll("[ \\-()]", "");
        return compact.matches("\\+?\\d{7,15}");
    }
}
