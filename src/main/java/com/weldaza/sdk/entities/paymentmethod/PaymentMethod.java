/*
 * Holds one payment method's name, its additional input fields, its bank list and whether to offer
 * saving the card. The constructor calls preloadData on each bank once when the bank list is
 * non-empty, and the selected bank id stays null until a caller sets it.
 */
package com.weldaza.sdk.entities.paymentmethod;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.entities.init.Bank;

import java.util.List;

public class PaymentMethod {
    private final String name;
    private List<ECMPAdditionalField> fields;
    private final boolean showSaveCard;
    private final List<Bank> banks;
    private Integer bankId = null;

    /**
     * Package-private, so instances are built from parsed entities inside this package; both lists
     * are stored as passed, not copied.
     */
    PaymentMethod(String name, List<ECMPAdditionalField> fields, List<Bank> banks, boolean isShowSaveCard) {
        this.name = name;
        this.fields = fields;
        this.banks = banks;
        this.showSaveCard = isShowSaveCard;

        // Processing and preloading Banks data
        if ((this.banks != null) && (this.banks.size() > 0)) {
            for (Bank bank : this.banks) {
                bank.preloadData();
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setFields(final List<ECMPAdditionalField> fields) {
        this.fields = fields;
    }

    public List<ECMPAdditionalField> getFields() {
        return fields;
    }

    public boolean isShowSaveCard() {
        return showSaveCard;
    }

    public List<Bank> getBanks() {
        return banks;
    }

    public Integer getBankId() {
        return bankId;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }
}
