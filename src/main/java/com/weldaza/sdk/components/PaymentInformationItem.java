package com.weldaza.sdk.components;

/**
 * One name/value row of the payment information dialog.
 */
public class PaymentInformationItem {

    private final String name;
    private final String value;

    /**
     * Package-private: only code in this package creates rows.
     */
    PaymentInformationItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
