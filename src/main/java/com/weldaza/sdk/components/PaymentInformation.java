package com.weldaza.sdk.components;

import android.content.Context;

import com.weldaza.sdk.ECMPPaymentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the payment information dialog (payment id and amount), built once the texts of
 * the session are loaded.
 */
public class PaymentInformation {

    private static final String TITLE_PAYMENT_ID = "title_payment_id";
    private static final String TITLE_AMOUNT = "title_payment_information_amount";

    /**
     * Starts empty, so getItems never returns null before init.
     */
    private static PaymentInformation instance = new PaymentInformation(Collections.<PaymentInformationItem>emptyList());

    private final List<PaymentInformationItem> items;

    private PaymentInformation(List<PaymentInformationItem> items) {
        this.items = items;
    }

    /**
     * Replaces the rows with those of this payment; the names are translated now, so this runs
     * after the translations were set.
     */
    public static synchronized void init(ECMPPaymentInfo paymentInfo, Context context) {
        List<PaymentInformationItem> items = new ArrayList<>();
        // A null paymentInfo leaves the dialog without rows.
        if (paymentInfo != null) {
            items.add(new PaymentInformationItem(TranslationsManager.getText(TITLE_PAYMENT_ID, context),
                    paymentInfo.getPaymentId()));
            // A missing currency becomes empty. The trim then drops the trailing space, e.g.
            // "10.00 " becomes "10.00".
            String currency = paymentInfo.getPaymentCurrency() != null ? paymentInfo.getPaymentCurrency() : "";
            items.add(new PaymentInformationItem(TranslationsManager.getText(TITLE_AMOUNT, context),
                    (EcmpUtils.getFormattedAmount(paymentInfo.getPaymentAmount()) + " " + currency).trim()));
        }
        // A new, unmodifiable instance is made, so a caller holding the old list never sees it
        // change.
        instance = new PaymentInformation(Collections.unmodifiableList(items));
    }

    public static synchronized PaymentInformation getInstance() {
        return instance;
    }

    public List<PaymentInformationItem> getItems() {
        return items;
    }
}
