// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// the gateway token of the chosen card. The public constructor is the stand-in's, for tests.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {

    private final int paymentMethodTokenizationType;
    private final String token;

    public PaymentMethodToken(int paymentMethodTokenizationType, String token) {
        this.paymentMethodTokenizationType = paymentMethodTokenizationType;
        this.token = token;
    }

    public int getPaymentMethodTokenizationType() {
        return paymentMethodTokenizationType;
    }

    public String getToken() {
        return token;
    }
}
