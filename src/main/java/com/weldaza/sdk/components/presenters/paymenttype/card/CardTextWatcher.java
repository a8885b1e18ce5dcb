package com.weldaza.sdk.components.presenters.paymenttype.card;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Reformats an editable field into digit groups separated by a divider, e.g. 16 digits in groups
 * of 4 with spaces; only rewrites text that fails the format check.
 */
class CardTextWatcher implements TextWatcher {

    private int mTotalSymbols; //maximum length of the field text, dividers included
    private int mTotalDigits; //number of digits allowed in the field
    private final int mDividerPosition; //distance between inserted dividers
    private final char mDivider; //the divider character that will be inserted between digits
    private boolean isEdit; //the state of entering text and self-corrections

    /**
     * Watcher for set divider in your view field.
     *
     * @param mTotalSymbols    maximum length of the field text, dividers included
     * @param mTotalDigits     number of digits allowed in the field
     * @param mDividerPosition distance between inserted dividers
     * @param mDivider         the divider character that will be inserted between digits
     */
    CardTextWatcher(int mTotalSymbols, int mTotalDigits, int mDividerPosition, char mDivider) {
        this.mTotalSymbols = mTotalSymbols;
        this.mTotalDigits = mTotalDigits;
        this.mDividerPosition = mDividerPosition;
        this.mDivider = mDivider;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // verification boolean value is correct or not
        boolean isCorrect = isInputCorrect(s, mTotalSymbols, mDividerPosition + 1, mDivider);

        // The watcher's own delete and insert calls fire afterTextChanged again; the isEdit flag
        // makes those nested calls return without rewriting, so the loop is not re-entered.
        if (!(isCorrect) && !isEdit) {
            isEdit = true;

            // Longest text kept, counting dividers: one divider per full group plus the digits.
            // With 16 digits and groups of 4, that is 16/4 + 16 = 20.
            int lengthLeftInput = (mTotalDigits / mDividerPosition) + mTotalDigits;

            // When the digits fill the last group exactly, no trailing divider follows it, so one
            // slot is removed: 20 becomes 19.
            if (mTotalDigits % mDividerPosition == 0)
                lengthLeftInput--;

            for (int position = 0; position < s.length(); position++) {

                // check if we need to insert divider at the current position
                boolean correctLocationBetween = false;
                // Divider slots are every (mDividerPosition + 1)th index; with groups of 4 these
                // are indices 4, 9, 14.
                if (position > 0 && ((position + 1) % (mDividerPosition + 1)) == 0) {
                    correctLocationBetween = true;
                }

                // Removes a divider outside a divider slot, and anything past the length limit;
                // the index steps back so the character that moves into this spot is checked too.
                if ((!correctLocationBetween && mDivider == s.charAt(position)) || (position >= lengthLeftInput)) {
                    s.delete(position, position + 1);
                    position--;
                } else if (correctLocationBetween && mDivider != s.charAt(position)) {
                    // After the insert, a cursor sitting just past the new divider is moved back
                    // onto it, keeping it in place relative to the typed digits.
                    s.insert(position, String.valueOf(mDivider));

                    int cursorPosition = Selection.getSelectionStart(s);
                    if (cursorPosition - 1 == position) {
                        Selection.setSelection(s, position);
                    }
                }
            }

            isEdit = false;
        }
    }

    void setTotalSymbols(int totalSymbols) {
        this.mTotalSymbols = totalSymbols;
    }

    void setTotalDigits(int totalDigits) {
        this.mTotalDigits = totalDigits;
    }

    /**
     * Build a new line by content the array of characters
     *
     * @param array            array of characters
     * @param distanceBetween  character position to insert new character
     * @param insertCharacters new characters inserting in string
     * @return new string by array and divider position
     */
    private static String concatString(char[] array, int distanceBetween, char insertCharacters) {

        StringBuilder builder = new StringBuilder();

        for (int location = 0; location < array.length; location++) {
            if (array[location] != '\0') {
                builder.append(array[location]);
                // Adds a divider after each full group but never after the last array slot, so the
                // result has no trailing divider.
                if (location > 0 && location < (array.length - 1) && (location + 1) % distanceBetween == 0) {
                    builder.append(insertCharacters);
                }
            }
        }

        return builder.toString();
    }

    /**
     * Checks whether the specified string does not exceed
     * the maximum length and it contains only digit characters
     * with dividers at their positions
     *
     * @param s                 combined string consists of blocks
     * @param maxLength         maximum allowed length for the specified string
     * @param distanceBetween   symbol position to checks if new character contain in it
     * @param insertCharacters  new characters to check with it in the string
     * @return true if the specified string has correct form, false otherwise
     */
    private static boolean isInputCorrect(Editable s, int maxLength, int distanceBetween, char insertCharacters) {

        // Also checks that every divider slot holds the divider and every other index holds a
        // digit; an empty field counts as correct.
        boolean isCorrect = s.length() <= maxLength;

        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (i + 1) % distanceBetween == 0) {
                isCorrect &= insertCharacters == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i));
            }
        }
        return isCorrect;
    }

    /**
     * Extract numeric characters from the string
     *
     * @param s                 combined string consists of blocks
     * @param maxLength         maximum allowed length for the specified string
     * @return new array of string for checking the field
     */
    private static char[] getDigitArray(final Editable s, final int maxLength) {

        // Slots not filled stay '\0', and concatString skips those.
        char[] digits = new char[maxLength];
        int index = 0;

        for (int i = 0; i < s.length() && index < maxLength; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }
}
