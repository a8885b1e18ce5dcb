package com.weldaza.sdk.components.d3s;

import com.google.gson.annotations.SerializedName;

/**
 * The 3-D Secure step of a payment status: the card issuer's page (ACS) and the values posted to
 * it; the issuer posts its answer to termUrl.
 */
public class AcsEntity {

    /**
     * The annotation names must match the JSON keys of the server. A getter returns null when its
     * key is absent.
     */
    @SerializedName("acs_url")
    private String acsUrl;

    @SerializedName("md")
    private String md;

    @SerializedName("pa_req")
    private String paReq;

    @SerializedName("term_url")
    private String termUrl;

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getMd() {
        return md;
    }

    public String getPaReq() {
        return paReq;
    }

    public String getTermUrl() {
        return termUrl;
    }
}
