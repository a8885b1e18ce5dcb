// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// the answer of loadPaymentData, carried to the activity in the result Intent. The public
// constructor is the stand-in's, for tests (see Wallet.setTestPaymentData).
package com.google.android.gms.wallet;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentData implements AutoResolvableResult, Parcelable {

    private static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final CardInfo cardInfo;
    private final PaymentMethodToken paymentMethodToken;

    public PaymentData(CardInfo cardInfo, PaymentMethodToken paymentMethodToken) {
        this.cardInfo = cardInfo;
        this.paymentMethodToken = paymentMethodToken;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    /** Null when the card was not tokenised. */
    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    /** The payment data an activity received in onActivityResult, or null if there is none. */
    public static PaymentData getFromIntent(Intent data) {
        return data == null ? null : (PaymentData) data.getParcelableExtra(EXTRA_PAYMENT_DATA);
    }

    @Override
    public void putIntoIntent(Intent data) {
        data.putExtra(EXTRA_PAYMENT_DATA, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardInfo.getCardNetwork());
        dest.writeString(cardInfo.getCardDetails());
        dest.writeString(cardInfo.getCardDescription());
        dest.writeInt(cardInfo.getCardClass());
        dest.writeInt(paymentMethodToken != null ? 1 : 0);
        if (paymentMethodToken != null) {
            dest.writeInt(paymentMethodToken.getPaymentMethodTokenizationType());
            dest.writeString(paymentMethodToken.getToken());
        }
    }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel in) {
            CardInfo cardInfo = new CardInfo(in.readString(), in.readString(), in.readString(), in.readInt());
            PaymentMethodToken token = in.readInt() == 1 ? new PaymentMethodToken(in.readInt(), in.readString()) : null;
            return new PaymentData(cardInfo, token);
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
