package com.weldaza.sdk.entities.aps;

import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.google.gson.JsonObject;

/**
 * A payment request of an alternative payment system (APS): the session, the method, the values
 * of the method's fields, and for bank-list methods the chosen bank. It goes to
 * "<method code>/sale", for example "qiwi/sale".
 */
public abstract class APSBase {

    private final SDKSupportedPaymentMethod.TypeMethod method;
    private final String sid;
    private final CustomerEntity customer;
    /**
     * Integer, not int, so null can mean no bank was chosen.
     */
    private Integer bankId;
    private String receiptData;

    protected APSBase(SDKSupportedPaymentMethod.TypeMethod method, String sid, CustomerEntity customer) {
        this.method = method;
        this.sid = sid;
        this.customer = customer;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    /**
     * The bank chosen on the bank list (Malaysia, Thailand); null for other methods.
     */
    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public String getEndpoint() {
        // The same code goes into the path and the "method" field: QIWI gives "qiwi/sale" and
        // method "qiwi".
        return getCode(method) + "/sale";
    }

    public JsonObject toJson() {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        body.addProperty("method", getCode(method));
        // A missing customer is sent as {} rather than left out, so the body always holds the key.
        body.add("customer", customer != null ? customer.toJson() : new JsonObject());
        // bank_id is only sent once set, that is for the bank-list methods.
        if (bankId != null) {
            body.addProperty("bank_id", bankId);
        }
        // An empty receipt is left out just like a missing one.
        if (receiptData != null && !receiptData.isEmpty()) {
            body.addProperty("receipt_data", receiptData);
        }
        return body;
    }

    /**
     * The server code of a method, the reverse of
     * SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(String).
     */
    public static String getCode(SDKSupportedPaymentMethod.TypeMethod method) {
        // A null method throws here, as a switch on an enum reads it; a method without a case
        // gives "unknown" and so the endpoint "unknown/sale". A new TypeMethod needs its code here
        // and in the reverse mapping.
        switch (method) {
            case CREDIT_CARD:
                return "card";
            case NETELLER:
                return "neteller";
            case BIGC:
                return "bigccash";
            case MALAYSIA:
                return "online-malaysian-banks";
            case THAILAND:
                return "online-thailand-banks";
            case QIWI:
                return "qiwi";
            case SKRILL_WALLET:
                return "skrill-wallet";
            case YANDEX_MONEY:
                return "yandexMoney";
            case MCASH:
                return "mcash";
            case BOOST:
                return "boost";
            case DOKU:
                return "doku";
            default:
                return "unknown";
        }
    }
}
