// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// only the members the account SDK calls. There is no Google Pay service here: the client answers
// "not ready to pay" unless a test sets readiness (and, for a payment, the card data) itself.
package com.google.android.gms.wallet;

import android.content.Context;

/**
 * Entry point of the Wallet API: hands out PaymentsClient instances.
 */
public final class Wallet {

    private static volatile boolean readyToPay = false;
    private static volatile PaymentData paymentData = null;

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient(context.getApplicationContext(), options);
    }

    /**
     * Test control of the stand-in: whether isReadyToPay answers true. False until a test sets it.
     */
    public static void setTestReadyToPay(boolean ready) {
        readyToPay = ready;
    }

    /**
     * Test control of the stand-in: the card data that loadPaymentData returns, as if the user had
     * chosen a card; null (the default) makes loadPaymentData end as cancelled.
     */
    public static void setTestPaymentData(PaymentData data) {
        paymentData = data;
    }

    static boolean isTestReadyToPay() {
        return readyToPay;
    }

    static PaymentData getTestPaymentData() {
        return paymentData;
    }

    /**
     * Options of a client: the environment (WalletConstants.ENVIRONMENT_TEST or _PRODUCTION).
     */
    public static final class WalletOptions {
        public final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
