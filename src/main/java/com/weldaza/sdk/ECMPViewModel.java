/*
 * Holds the state of the payment screens in an Android ViewModel, so it survives configuration
 * changes. There are no methods: other code in the package reads and writes the package-private
 * fields directly.
 */
package com.weldaza.sdk;

import android.arch.lifecycle.ViewModel;

import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.components.presenters.additionalfields.AdditionalFieldsPresenter;
import com.weldaza.sdk.components.presenters.result.ResultScreenPresenter;
import com.weldaza.sdk.components.presenters.selection.BanksTypePresenter;
import com.weldaza.sdk.components.presenters.selection.SelectionTypePresenter;
import com.weldaza.sdk.entities.init.CardType;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.init.SecureLogo;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.List;

public class ECMPViewModel extends ViewModel {
    String sid;
    String paymentID;
    String token;
    String socketUrl;
    String apiUrl;
    String resultError;
    boolean tryAgainAvailable;
    String accountNumber;
    ECMPPaymentInfo paymentData;


    /**
     * The presenters start as null and are meant to be filled in by code that drives the screens.
     */
    BanksTypePresenter bankSelectionPresenter = null;
    SelectionTypePresenter selectionTypePresenter = null;
    PaymentTypePresenterInterface paymentTypePresenter = null;
    SavedAccountEntity selectedAccount = null;
    List<SavedAccountEntity> savedAccounts;
    ResultScreenPresenter resultPresenter = null;
    AdditionalFieldsPresenter additionalFieldsPresenter = null;

    List<SDKSupportedPaymentMethod> paymentMethods = null;
    PaymentEntity paymentEntity = null;
    /**
     * Starts as UNKNOWN, the same value getErrorTitle(Context) passes when no payment method
     * applies.
     */
    SDKSupportedPaymentMethod.TypeMethod paymentMethodType = SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;
    boolean isClarification = false;
    boolean isShowResultScreen = false;
    /**
     * Empty arrays rather than null, so code reading them can loop over them before any fields are
     * loaded.
     */
    ECMPAdditionalField[] additionalFields = new ECMPAdditionalField[] { };
    ECMPAdditionalField[] clarificationFields = new ECMPAdditionalField[] { };
    CardType[] cardTypes;
    SecureLogo[] secureLogo;
    boolean isRecovery = false;
}
