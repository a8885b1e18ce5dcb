package com.weldaza.sdk.components.validators;

/**
 * Free text of at most 255 characters that is not only blanks.
 */
public class ECMPString255Validator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 255;

    public ECMPString255Validator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid(String value) {
        // super caps the length; trim makes "   " fail while " a " passes.
        return super.isValid(value) && !value.trim().isEmpty();
    }
}
