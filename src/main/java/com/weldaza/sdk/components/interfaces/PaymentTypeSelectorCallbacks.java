package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

/**
 * How the method selection and bank list screens report the user's choice to their host.
 */
public interface PaymentTypeSelectorCallbacks {

    /**
     * A method without a bank step; methods with banks come through showBanks instead.
     */
    void paymentTypeSelected(SDKSupportedPaymentMethod.TypeMethod paymentMethod);

    /**
     * The method has banks to choose from first (online Malaysian or Thai banks).
     */
    void showBanks(SDKSupportedPaymentMethod paymentMethod);

    /**
     * A stored account was picked instead of a method.
     */
    void savedCardSelected(SavedAccountEntity savedAccount);

    /**
     * The saved accounts that are left after a deletion.
     */
    void onAccountDeletingComplete(List<SavedAccountEntity> savedAccounts);

    /**
     * Back from the selection or bank list screen; no choice is reported.
     */
    void onBackPressed();
}
