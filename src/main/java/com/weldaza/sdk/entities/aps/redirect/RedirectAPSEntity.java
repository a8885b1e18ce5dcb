package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

/**
 * Payment request of a method that finishes on the payment system's own page (QIWI, Skrill,
 * Yandex.Money, the bank lists, MCash, Boost, DOKU). The page to open comes later from the status
 * checks ("redirect_info").
 */
public class RedirectAPSEntity extends APSBase {

    /**
     * Adds nothing to APSBase. The type alone marks a request whose outcome waits on the payment
     * system's page.
     */
    public RedirectAPSEntity(SDKSupportedPaymentMethod.TypeMethod method, String sid, CustomerEntity customer) {
        super(method, sid, customer);
    }
}
