package com.weldaza.sdk.components.validators;

public class ECMPPanValidator extends ECMPValidatorBase {

    public ECMPPanValidator() {

    }

    @Override
    public boolean isValid(String pan) {
        return checkForLuhn(pan);
    }

    /**
     * The method that core of validation for pan
     * @param pan which we check
     * @return the validation result
     */
    public boolean checkForLuhn(String pan) {//  checking for Luhn algorithm.

        int nDigits = pan.length();//  the length of validation string

        int nSum = 0;//  numbers sum
        boolean isSecond = false;//  whether the current digit is doubled

        int[] mArray = new int[nDigits];//  array of PAN checking digit
        for (int i = 0; i < pan.length(); i++) {
            // Every character must be a decimal digit; a space, dash or other character makes
            // the pan invalid, and a null pan fails on length().
            try {
                mArray[i] = Integer.parseInt(pan.substring(i, i + 1));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // Walks from the rightmost digit so the check digit is never doubled and every second
        // digit to its left is.
        for (int i = nDigits - 1; i >= 0; i--) {

            int d = mArray[i];

            if (isSecond == true)
                d = d * 2;

            // Splits a doubled value into its digits, e.g. 7 doubled is 14, adding 1 + 4 = 5;
            // undoubled digits give 0 + d.
            nSum += d / 10;
            nSum += d % 10;

            isSecond = !isSecond;
        }
        // An empty string sums to 0 and so passes as valid.
        return (nSum % 10 == 0);
    }
}
