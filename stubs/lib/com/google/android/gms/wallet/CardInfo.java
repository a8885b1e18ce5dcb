// Stand-in for com.google.android.gms:play-services-wallet (Google Pay; not served on Maven Central):
// what Google Pay tells about the chosen card. The public constructor is the stand-in's, for tests.
package com.google.android.gms.wallet;

public final class CardInfo {

    private final String cardNetwork;
    private final String cardDetails;
    private final String cardDescription;
    private final int cardClass;

    public CardInfo(String cardNetwork, String cardDetails, String cardDescription, int cardClass) {
        this.cardNetwork = cardNetwork;
        this.cardDetails = cardDetails;
        this.cardDescription = cardDescription;
        this.cardClass = cardClass;
    }

    public String getCardNetwork() {
        return cardNetwork;
    }

    public String getCardDetails() {
        return cardDetails;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public int getCardClass() {
        return cardClass;
    }
}
