package com.weldaza.sdk.components.presenters.result;

import android.app.Activity;
import android.content.res.Configuration;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

/**
 * A screen that shows the outcome of a payment (the default one, or the APS one with QR code and
 * barcode).
 */
public interface ResultScreenPresenter {

    /**
     * Whether the payment failed is read from resultInfo, whose error is null only on success.
     */
    void present(Activity activity, ResultInfo resultInfo, boolean tryAgainAvailable,
                 ECMPPaymentInfo.ActionType action, SDKSupportedPaymentMethod paymentMethod,
                 PaymentEntity paymentEntity, PaymentResultCallbacks callback);

    boolean isPresenting();

    void changeStatePresenting();

    /**
     * The host activity's permission and configuration callbacks are passed on here, so the screen
     * can react while it is shown.
     */
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChange(Configuration newConfig);
}
