package com.weldaza.sdk.components.presenters.paymenttype.card.interfaces;

import com.weldaza.sdk.entities.init.CardType;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.init.SecureLogo;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Outcome of the init call, delivered on the main thread.
 */
public interface SignatureValidationTaskCallbacks {

    /**
     * The signature was accepted: the session id, the customer's saved cards (a mutable list),
     * the methods the SDK can run, accepted card brands, security logos, the payment of this
     * payment id when it already exists (else null), and the server texts.
     */
    void onSuccess(String sid, List<SavedAccountEntity> savedAccounts, List<SDKSupportedPaymentMethod> paymentMethods,
                   CardType[] cardTypes, SecureLogo[] secureLogo, PaymentEntity paymentEntity,
                   HashMap<String, String> translations);

    /**
     * The call failed (e says why) or was cancelled (e is null, canceled is true).
     */
    void onError(Exception e, boolean canceled);
}
