package com.weldaza.sdk.components.validators;

import java.util.Arrays;
import java.util.Locale;

/**
 * A country as its two-letter ISO 3166-1 code, for example "GB". Letters are upper-cased while
 * typing.
 */
public class ECMPCountryValidator extends ECMPValidatorBase {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    public ECMPCountryValidator() {
        super(2, LETTERS);
    }

    @Override
    public boolean isValid(String value) {
        // Does not call super: only an uppercase pair listed by Locale.getISOCountries() passes; a
        // well-shaped but unlisted code is refused.
        return value != null && value.matches("[A-Z]{2}")
                && Arrays.asList(Locale.getISOCountries()).contains(value);
    }

    @Override
    protected String format(String text) {
        // Locale.US keeps upper-casing independent of the device language.
        return text.toUpperCase(Locale.US);
    }
}
