package com.weldaza.sdk.components.validators;

import android.text.Editable;
import android.text.InputFilter;

/**
 * Checks and shapes the text of one additional field. The field element installs the input
 * filter on its EditText and, while the user types, replaces the text with getFormattedText
 * whenever canChangeText says the typed text is not yet in its formatted shape.
 */
public interface ECMPValidatorInterface {

    /**
     * Whether a non-empty value is acceptable. Empty values never reach a validator (see
     * ECMPAdditionalField.isValid).
     */
    boolean isValid(String value);

    /**
     * Filter for the EditText: drops characters the field never accepts and caps the length.
     * Never null.
     */
    InputFilter getInputFilter();

    /**
     * The text of the editable in the shape the field shows and sends, for example with the
     * separators of a date put in.
     */
    String getFormattedText(Editable editable);

    /**
     * True when the text of the editable differs from its formatted shape, so the field should
     * replace it with getFormattedText.
     */
    boolean canChangeText(Editable editable);
}
