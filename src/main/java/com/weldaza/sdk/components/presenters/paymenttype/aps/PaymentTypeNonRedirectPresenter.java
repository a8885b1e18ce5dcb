package com.weldaza.sdk.components.presenters.paymenttype.aps;

import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.aps.noredirect.NoRedirectAPSBase;
import com.weldaza.sdk.entities.customer.CustomerEntity;

/**
 * APS methods that finish inside the SDK (NETELLER, BigC). The fields screen stays open while the
 * request runs, and a clarification the server asks for is answered there; for BigC a payment
 * that is still processing already counts as done (its voucher is paid later).
 */
public class PaymentTypeNonRedirectPresenter extends PaymentTypeAPSPresenter implements PaymentTypePresenterInterface {

    @Override
    protected APSBase createPaymentEntity(CustomerEntity customer) {
        // Only method, session id and customer values go out; no bank id is sent.
        return new NoRedirectAPSBase(getTypeMethod(), sid, customer);
    }

}
