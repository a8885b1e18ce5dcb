package com.weldaza.sdk.components.validators;

/**
 * Free text of at most 15 characters that is not only blanks.
 */
public class ECMPString15Validator extends ECMPValidatorBase {

    private static final int MAX_LENGTH = 15;

    public ECMPString15Validator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid(String value) {
        // super caps the length; trim makes "   " fail while " a " passes.
        return super.isValid(value) && !value.trim().isEmpty();
    }
}
