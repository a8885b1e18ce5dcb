package com.weldaza.sdk.components.validators;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar date written day-month-year, "dd-MM-yyyy" (the date format the SDK sends, as in
 * ECMPRecurrentInfo). Only digits are typed; the dashes are put in while typing.
 */
public class ECMPDateValidator extends ECMPValidatorBase {

    static final String DATE_PATTERN = "dd-MM-yyyy";
    private static final int DATE_LENGTH = 10;

    public ECMPDateValidator() {
        super(DATE_LENGTH, DIGITS + "-");
    }

    @Override
    public boolean isValid(String value) {
        return parse(value) != null;
    }

    /**
     * The date of a complete, existing day, or null: "31-02-2020" and "1-2-2020" give null.
     */
    Calendar parse(String value) {
        // The shape check must come first: SimpleDateFormat would still parse "1-2-2020", so
        // two-digit day and month are enforced here.
        if (value == null || !value.matches("\\d{2}-\\d{2}-\\d{4}")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        // Non-lenient, so "31-02-2020" fails instead of rolling over to 02-03-2020.
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(value));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Up to 8 digits shaped as dd-MM-yyyy: "0103" gives "01-03", "01031990" gives "01-03-1990".
     * A dash is only added once a digit follows it, so deleting backwards is not undone.
     */
    @Override
    protected String format(String text) {
        String digits = digitsOf(text);
        // Eight digits fill dd, MM and yyyy; with the two dashes that is DATE_LENGTH 10.
        if (digits.length() > 8) {
            digits = digits.substring(0, 8);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Dashes go before the 3rd and 5th digit: "010" gives "01-0".
            if (i == 2 || i == 4) {
                out.append('-');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
