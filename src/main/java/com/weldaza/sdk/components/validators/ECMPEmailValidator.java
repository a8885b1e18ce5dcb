package com.weldaza.sdk.components.validators;

import java.util.regex.Pattern;

/**
 * An e-mail address: a local part, "@", and a domain with at least one dot and a top-level part
 * of two or more letters; at most 255 characters, no spaces.
 */
public class ECMPEmailValidator extends ECMPValidatorBase {

    /**
     * Package-visible so ECMPNetellerAccountNumberValidator reuses it. The domain needs a dot, so
     * "user@localhost" fails; the local part may not start or end with a dot or hold two in a row.
     */
    static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    private static final int MAX_LENGTH = 255;

    public ECMPEmailValidator() {
        super(MAX_LENGTH);
    }

    @Override
    public boolean isValid(String value) {
        return super.isValid(value) && EMAIL.matcher(value).matches();
    }

    /**
     * Addresses never hold spaces, so typed spaces are dropped.
     */
    @Override
    protected String format(String text) {
        return text.replace(" ", "");
    }
}
