package com.weldaza.sdk.components.validators;

import java.util.Calendar;

/**
 * A date of birth, "dd-MM-yyyy": an existing day, not in the future and not before 1900.
 */
public class ECMPBirthdayValidator extends ECMPDateValidator {

    private static final int FIRST_YEAR = 1900;

    public ECMPBirthdayValidator() {
        super();
    }

    @Override
    public boolean isValid(String value) {
        Calendar birthday = parse(value);
        if (birthday == null) {
            return false;
        }
        // The year floor refuses "01-01-0090"; a birthday of today passes because after() is
        // strict.
        return birthday.get(Calendar.YEAR) >= FIRST_YEAR && !birthday.after(Calendar.getInstance());
    }

    /**
     * Full years between the birthday and today; the birthday must be a valid date.
     */
    int ageOf(String value) {
        Calendar birthday = parse(value);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // One less while this year's birthday is still to come: born 15-06-2000, on 14-06-2024 the
        // age is 23.
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
