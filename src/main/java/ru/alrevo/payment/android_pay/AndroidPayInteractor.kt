package ru.alrevo.payment.android_pay

import android.content.Context

import com.google.android.gms.wallet.CardRequirements
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants

import io.reactivex.Observable

import ru.alrevo.AppConfig
import ru.alrevo.payment.model.google_pay.GooglePayRequestModel
import ru.alrevo.payment.model.network.response.order.AllowedCardNetwork
import ru.alrevo.payment.model.network.response.order.AllowedPaymentMethod

/**
 * Google Pay for the deposit: whether the device can pay, and the request for the user's card.
 * Debug builds talk to the Google Pay test environment.
 */
class AndroidPayInteractor(context: Context) {

    /**
     * One client per interactor. The environment is fixed when the client is built, so a change to
     * isDebug later is not picked up.
     */
    val mPaymentsClient: PaymentsClient = Wallet.getPaymentsClient(context,
            Wallet.WalletOptions.Builder()
                    .setEnvironment(if (AppConfig.isDebug) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION)
                    .build())

    /**
     * Emits once whether a card or tokenised card can pay, then completes. A failed check counts
     * as "not ready", so the deposit methods still load without Google Pay.
     */
    fun isReadyToPay(): Observable<Boolean> = Observable.create { emitter ->
        val request = IsReadyToPayRequest.newBuilder()
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .build()
        // The listener fires once, so the stream always emits exactly one value and never an
        // error. The result is read only after isSuccessful, because reading a failed task's
        // result throws. A null result counts as false through "== true".
        mPaymentsClient.isReadyToPay(request).addOnCompleteListener { task ->
            val ready = task.isSuccessful && task.result == true
            emitter.onNext(ready)
            emitter.onComplete()
        }
    }

    /**
     * The request for a card paying the model's amount, tokenised for the model's gateway. Empty
     * lists in the model allow every payment method and card network the SDK knows.
     */
    fun createPaymentDataRequest(model: GooglePayRequestModel): PaymentDataRequest {
        // The server lists are mapped to the SDK's values. A list that is empty lifts the
        // restriction instead of blocking every method.
        val paymentMethods = model.allowedPayMethodList.map { it.value }
                .ifEmpty { AllowedPaymentMethod.values().map { it.value } }
        val cardNetworks = model.allowedCardNetwork.map { it.value }
                .ifEmpty { AllowedCardNetwork.values().map { it.value } }

        return PaymentDataRequest.newBuilder()
                .setTransactionInfo(TransactionInfo.newBuilder()
                        .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                        .setTotalPrice(model.price)
                        .setCurrencyCode(model.currency)
                        .build())
                .addAllowedPaymentMethods(paymentMethods)
                .setCardRequirements(CardRequirements.newBuilder()
                        .addAllowedCardNetworks(cardNetworks)
                        .build())
                .setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters.newBuilder()
                        .setPaymentMethodTokenizationType(model.tokenizationType.value)
                        .addParameter("gateway", model.gateway)
                        .addParameter("gatewayMerchantId", model.merchantId)
                        .build())
                .build()
    }
}
