package com.weldaza.sdk.components.validators;

import android.text.Editable;
import android.text.InputFilter;

/**
 * A US Social Security number, shown and sent as "AAA-GG-SSSS". Only digits are typed; the
 * dashes are put in while typing. Numbers that are never issued are refused: area 000, 666 or
 * 900-999, group 00, serial 0000.
 */
public class ECMPSSNValidator implements ECMPValidatorInterface {

    /**
     * Nine digits plus two dashes.
     */
    private static final int SSN_LENGTH = 11;

    public ECMPSSNValidator() {
    }

    @Override
    public boolean isValid(String value) {
        // Only the dashed form passes, which is what format produces; "123456789" fails.
        if (value == null || !value.matches("\\d{3}-\\d{2}-\\d{4}")) {
            return false;
        }
        // Bounds follow AAA-GG-SSSS: area 0-3, group 4-6, serial 7-11, skipping the dashes.
        int area = Integer.parseInt(value.substring(0, 3));
        int group = Integer.parseInt(value.substring(4, 6));
        int serial = Integer.parseInt(value.substring(7, 11));
        return area != 0 && area != 666 && area < 900 && group != 0 && serial != 0;
    }

    @Override
    public InputFilter getInputFilter() {
        return ECMPValidatorBase.createFilter(ECMPValidatorBase.DIGITS + "-", SSN_LENGTH);
    }

    @Override
    public String getFormattedText(Editable editable) {
        // Like ECMPValidatorBase, a null editable formats as empty.
        return format(editable == null ? "" : editable.toString());
    }

    @Override
    public boolean canChangeText(Editable editable) {
        String text = editable == null ? "" : editable.toString();
        return !format(text).equals(text);
    }

    /**
     * Up to 9 digits shaped as AAA-GG-SSSS; a dash is only added once a digit follows it.
     */
    private String format(String text) {
        String digits = ECMPValidatorBase.digitsOf(text);
        // Digits past the ninth are dropped, for example from pasted text.
        if (digits.length() > 9) {
            digits = digits.substring(0, 9);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Dashes go before the 4th and 6th digit: "1234" gives "123-4".
            if (i == 3 || i == 5) {
                out.append('-');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
