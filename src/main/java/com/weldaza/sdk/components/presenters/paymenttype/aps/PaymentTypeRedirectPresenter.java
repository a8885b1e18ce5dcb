package com.weldaza.sdk.components.presenters.paymenttype.aps;

import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.aps.redirect.RedirectAPSEntity;
import com.weldaza.sdk.entities.customer.CustomerEntity;

/**
 * APS methods that finish on the payment system's own page (QIWI, Skrill, Yandex.Money, the
 * Malaysian and Thai bank lists, MCash, Boost, DOKU). The page opens inside the payment screen
 * when the status checks ask for it; the bank chosen on the bank list goes with the request.
 */
public class PaymentTypeRedirectPresenter extends PaymentTypeAPSPresenter implements PaymentTypePresenterInterface {

    @Override
    protected APSBase createPaymentEntity(CustomerEntity customer) {
        RedirectAPSEntity entity = new RedirectAPSEntity(getTypeMethod(), sid, customer);
        // Without a chosen bank entry the request goes without a bank id.
        if (paymentMethod != null && paymentMethod.getPaymentMethod() != null) {
            entity.setBankId(paymentMethod.getPaymentMethod().getBankId());
        }
        return entity;
    }
}
