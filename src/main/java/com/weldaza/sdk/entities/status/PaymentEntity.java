package com.weldaza.sdk.entities.status;

import com.weldaza.sdk.components.d3s.AcsEntity;
import com.weldaza.sdk.entities.JsonValues;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A payment as the server reports it (status answer, init answer for an existing payment, APS
 * sale answer): id, status, method code, amount, the account paid from, and whatever the next
 * step needs (ACS data for 3-D Secure, the redirect page, clarification fields).
 */
public class PaymentEntity {

    /**
     * Payment statuses as the server writes them. UNKNOWN stands for any other value.
     */
    public enum Status {
        /**
         * Gson maps these lowercase values to the constants. An unrecognised value leaves the
         * field null, which getStatus turns into UNKNOWN.
         */
        @SerializedName("processing") PROCESSING,
        @SerializedName("awaiting_3ds_result") AWAITING_3DS_RESULT,
        @SerializedName("awaiting_redirect_result") AWAITING_REDIRECT_RESULT,
        @SerializedName("awaiting_clarification") AWAITING_CLARIFICATION,
        @SerializedName("success") SUCCESS,
        @SerializedName("decline") DECLINE,
        @SerializedName("error") ERROR,
        UNKNOWN
    }

    /**
     * What a status means for the flow: a final result (SUCCESS, DECLINE, TRY_AGAIN for a decline
     * after which a new attempt is allowed, FAIL for a server error), a step the customer has to
     * take (D3S, CLARIFICATION), or still in progress (PROSESSING).
     */
    public enum GroupStatus {
        SUCCESS,
        DECLINE,
        TRY_AGAIN,
        FAIL,
        D3S,
        CLARIFICATION,
        PROSESSING,
        UNKNOWN
    }

    /**
     * The account (card or wallet) the payment was made from.
     */
    public static class Account {

        @SerializedName("id")
        private long id;

        @SerializedName("number")
        private String number;

        @SerializedName("type")
        private String type;

        public Account() {
        }

        public String getNumber() {
            return number;
        }
    }

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private Status status;

    /**
     * An explicit null overrides the "" default; getMethod maps it back to "".
     */
    @SerializedName("method")
    private String method = "";

    @SerializedName("sum")
    private long sum;

    @SerializedName("currency")
    private String currency;

    @SerializedName("account")
    private Account account;

    @SerializedName("token")
    private String token;

    /**
     * 0/1 or false/true.
     */
    @SerializedName("is_new_attempts_available")
    private JsonElement newAttemptsAvailable;

    @SerializedName("acs")
    private AcsEntity acs;

    /**
     * The page to open while the payment waits for a redirect result: a bare URL, or
     * {"url": ..., "method": "GET"|"POST", "body": {...}}.
     */
    @SerializedName("redirect_info")
    private JsonElement redirectInfo;

    /**
     * The default covers a missing key. An explicit null is handled in getClarificationEntities.
     */
    @SerializedName("clarification_fields")
    private ClarificationEntity[] clarificationFields = new ClarificationEntity[0];

    // Voucher data of cash payment systems (BigC), shown on the APS result screen.
    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("valid_date")
    private String validDate;

    @SerializedName("qr_code")
    private String qrCode;

    @SerializedName("barcode_link")
    private String barCodeLink;

    @SerializedName("barcode_number")
    private String barCodeNumber;

    public PaymentEntity() {
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status != null ? status : Status.UNKNOWN;
    }

    public GroupStatus getGroupStatus() {
        switch (getStatus()) {
            case SUCCESS:
                return GroupStatus.SUCCESS;
            case DECLINE:
                // A decline becomes TRY_AGAIN only when is_new_attempts_available reads as true;
                // otherwise it stays DECLINE.
                return getTryAgainAvailable() ? GroupStatus.TRY_AGAIN : GroupStatus.DECLINE;
            case ERROR:
                return GroupStatus.FAIL;
            case AWAITING_3DS_RESULT:
                return GroupStatus.D3S;
            case AWAITING_CLARIFICATION:
                return GroupStatus.CLARIFICATION;
            case PROCESSING:
            // A payment waiting for a redirect result counts as still in progress. The page itself
            // comes from getRedirectUrl.
            case AWAITING_REDIRECT_RESULT:
                return GroupStatus.PROSESSING;
            // UNKNOWN, a missing status included, gives GroupStatus.UNKNOWN.
            default:
                return GroupStatus.UNKNOWN;
        }
    }

    /**
     * The server code of the method ("card", "qiwi", ...); never null.
     */
    public String getMethod() {
        return method != null ? method : "";
    }

    public long getSum() {
        return sum;
    }

    public String getCurrency() {
        return currency;
    }

    public Account getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public boolean getTryAgainAvailable() {
        return JsonValues.isTrue(newAttemptsAvailable);
    }

    public AcsEntity getAcs() {
        return acs;
    }

    /**
     * The clarification fields with every text non-null; empty when there are none.
     */
    public ClarificationEntity[] getClarificationEntities() {
        if (clarificationFields == null) {
            return new ClarificationEntity[0];
        }
        // Fills nulls in the stored objects themselves. Every call returns the same array, and
        // later calls find nothing left to change.
        for (ClarificationEntity entity : clarificationFields) {
            if (entity.name == null) entity.name = "";
            if (entity.defaultLabel == null) entity.defaultLabel = "";
            if (entity.defaultHint == null) entity.defaultHint = "";
            if (entity.defaultPlaceholder == null) entity.defaultPlaceholder = "";
            if (entity.defaultErrorMessage == null) entity.defaultErrorMessage = "";
        }
        return clarificationFields;
    }

    /**
     * Address of the redirect page, or null when the payment has none.
     */
    public String getRedirectUrl() {
        if (redirectInfo == null || redirectInfo.isJsonNull()) {
            return null;
        }
        // A number or boolean here is read as its text. An empty string means there is no page.
        if (redirectInfo.isJsonPrimitive()) {
            String url = redirectInfo.getAsString();
            return url.isEmpty() ? null : url;
        }
        if (redirectInfo.isJsonObject()) {
            // A url that is missing, empty or not a primitive gives null. An array redirect_info
            // also ends in null.
            JsonElement url = redirectInfo.getAsJsonObject().get("url");
            if (url != null && url.isJsonPrimitive() && !url.getAsString().isEmpty()) {
                return url.getAsString();
            }
        }
        return null;
    }

    public Method getRedirectMethod() {
        // A bare URL string carries no method, so it is opened with GET. So is an object whose
        // method is missing.
        if (redirectInfo != null && redirectInfo.isJsonObject()) {
            JsonElement method = redirectInfo.getAsJsonObject().get("method");
            if (method != null && method.isJsonPrimitive()) {
                return Method.from(method.getAsString());
            }
        }
        return Method.GET;
    }

    /**
     * The parameters to send to the redirect page: an object, an array (some servers write an
     * empty object as []), or an empty object when none are given.
     */
    public JsonElement getRedirectBody() {
        if (redirectInfo != null && redirectInfo.isJsonObject()) {
            JsonElement body = redirectInfo.getAsJsonObject().get("body");
            // A primitive or null body is ignored in favour of an empty object.
            if (body != null && (body.isJsonObject() || body.isJsonArray())) {
                return body;
            }
        }
        // A new object on each call, so callers may add to it without touching redirect_info.
        return new JsonObject();
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getBarCodeLink() {
        return barCodeLink;
    }

    public String getBarCodeNumber() {
        return barCodeNumber;
    }
}
