// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// the two calls the account SDK makes. Without Google Pay on the device the answers come from the
// test controls in Wallet: "not ready" and "cancelled" unless a test set them.
package com.google.android.gms.wallet;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    private final Context context;
    private final Wallet.WalletOptions options;

    PaymentsClient(Context context, Wallet.WalletOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Whether the user can pay with one of the request's payment methods: never, unless a test
     * said so through Wallet.setTestReadyToPay.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        boolean ready = Wallet.isTestReadyToPay() && !request.getAllowedPaymentMethods().isEmpty();
        return Tasks.forResult(ready);
    }

    /**
     * The card the user picked for the request. Picking needs the Google Pay sheet; here the pick
     * is the card data a test set, and without one the task fails as cancelled.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        PaymentData data = Wallet.getTestPaymentData();
        if (data == null) {
            return Tasks.forException(new IllegalStateException("Google Pay is not available: payment cancelled"));
        }
        return Tasks.forResult(data);
    }
}
