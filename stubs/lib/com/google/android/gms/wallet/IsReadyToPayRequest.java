// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// the readiness request the account SDK builds.
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IsReadyToPayRequest {

    private final List<Integer> allowedPaymentMethods;

    private IsReadyToPayRequest(List<Integer> allowedPaymentMethods) {
        this.allowedPaymentMethods = Collections.unmodifiableList(allowedPaymentMethods);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Integer> getAllowedPaymentMethods() {
        return allowedPaymentMethods;
    }

    public static final class Builder {
        private final List<Integer> allowedPaymentMethods = new ArrayList<>();

        public Builder addAllowedPaymentMethod(int paymentMethod) {
            allowedPaymentMethods.add(paymentMethod);
            return this;
        }

        public IsReadyToPayRequest build() {
            return new IsReadyToPayRequest(new ArrayList<>(allowedPaymentMethods));
        }
    }
}
