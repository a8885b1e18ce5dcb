package com.weldaza.sdk.entities.aps.noredirect;

import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

/**
 * Payment request of a method that finishes without leaving the SDK (NETELLER with account and
 * security code, BigC with a voucher shown on the result screen).
 */
public class NoRedirectAPSBase extends APSBase {

    /**
     * Adds nothing to APSBase. The type alone marks a request that completes inside the SDK, with
     * no page to open.
     */
    public NoRedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod method, String sid, CustomerEntity customer) {
        super(method, sid, customer);
    }
}
