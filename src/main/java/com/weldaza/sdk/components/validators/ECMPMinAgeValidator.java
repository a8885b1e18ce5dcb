package com.weldaza.sdk.components.validators;

/**
 * A date of birth, "dd-MM-yyyy", of a person who is of age: 18 full years or more today.
 */
public class ECMPMinAgeValidator extends ECMPBirthdayValidator {

    private static final int MIN_AGE = 18;

    public ECMPMinAgeValidator() {
        super();
    }

    @Override
    public boolean isValid(String value) {
        // super first: ageOf needs a valid date and cannot handle one that does not parse.
        return super.isValid(value) && ageOf(value) >= MIN_AGE;
    }
}
