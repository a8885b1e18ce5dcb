package com.weldaza.sdk.components.validators;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Common ground of the field validators: an optional maximum length, an optional set of allowed
 * characters, and formatting that leaves the text as it is. Subclasses narrow isValid and, where
 * the value has a fixed shape, override format.
 */
public class ECMPValidatorBase implements ECMPValidatorInterface {

    /**
     * Package-visible so subclasses and ECMPSSNValidator build filters from the same digit set.
     */
    static final String DIGITS = "0123456789";

    /**
     * Largest accepted length; 0 means no limit.
     */
    private final int maxLength;

    /**
     * Characters the input filter lets through; null lets every character through.
     */
    private final String allowedChars;

    public ECMPValidatorBase() {
        this(0, null);
    }

    protected ECMPValidatorBase(int maxLength) {
        this(maxLength, null);
    }

    protected ECMPValidatorBase(int maxLength, String allowedChars) {
        this.maxLength = maxLength;
        this.allowedChars = allowedChars;
    }

    /**
     * The base accepts any value within the maximum length.
     */
    @Override
    public boolean isValid(String value) {
        // null is refused here, so subclasses that call super first may use value freely.
        return value != null && (maxLength <= 0 || value.length() <= maxLength);
    }

    @Override
    public InputFilter getInputFilter() {
        return createFilter(allowedChars, maxLength);
    }

    @Override
    public String getFormattedText(Editable editable) {
        return format(editable == null ? "" : editable.toString());
    }

    @Override
    public boolean canChangeText(Editable editable) {
        String text = editable == null ? "" : editable.toString();
        // Once the text is in shape this is false, so replacing the text does not set off another
        // replacement.
        return !format(text).equals(text);
    }

    /**
     * The shape of a typed value; the base leaves it unchanged.
     */
    protected String format(String text) {
        return text;
    }

    /**
     * Builds one filter that drops characters outside allowed (when given) and then applies the
     * length limit (when above 0), so a field needs only one filter.
     */
    static InputFilter createFilter(final String allowed, final int maxLength) {
        // Created once per filter, not on every keystroke.
        final InputFilter.LengthFilter lengthFilter = maxLength > 0 ? new InputFilter.LengthFilter(maxLength) : null;
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted range is filtered; dest holds the text already in the field.
                CharSequence accepted = source.subSequence(start, end);
                boolean changed = false;
                if (allowed != null) {
                    StringBuilder kept = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (allowed.indexOf(c) >= 0) {
                            kept.append(c);
                        } else {
                            changed = true;
                        }
                    }
                    // The insert is swapped for kept only when something was dropped, so unchanged
                    // input keeps its spans.
                    if (changed) {
                        accepted = kept;
                    }
                }
                if (lengthFilter != null) {
                    // The length check runs on what survives the character filter, so dropped
                    // characters use no room: with 2 places left, "a1b2" under DIGITS keeps "12".
                    CharSequence cut = lengthFilter.filter(accepted, 0, accepted.length(), dest, dstart, dend);
                    // LengthFilter gives null when everything fits, otherwise the part that fits
                    // ("" when the field is full).
                    if (cut != null) {
                        return cut;
                    }
                }
                // null keeps the source as typed
                return changed ? accepted : null;
            }
        };
    }

    /**
     * Only the digits of a text, in order.
     */
    static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Only ASCII 0-9; other Unicode digits are dropped.
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
        }
        return digits.toString();
    }
}
