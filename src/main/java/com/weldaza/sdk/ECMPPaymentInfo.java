package com.weldaza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the host wants paid: project, payment id, amount in minor units, currency, and the
 * merchant-side signature of these parameters. It travels to ECMPActivity as an intent extra and
 * is sent to the server with the init request, where the signature is checked.
 */
public class ECMPPaymentInfo implements Parcelable {

    /**
     * Sale debits at once, Auth only holds the amount; Tokenize saves a card and Verify checks one,
     * both without a payment and both needing a customer id.
     */
    public enum ActionType {
        Sale,
        Auth,
        Tokenize,
        Verify
    }

    private int projectId;
    private String paymentId;
    /**
     * Minor units: 1050 in a two-decimal currency is 10.50.
     */
    private long paymentAmount;
    private String paymentCurrency;
    private String paymentDescription;
    private String customerId;
    private String regionCode;
    private String signature;
    private String token;
    private String languageCode;
    private String receiptData;
    /**
     * Starts as Sale; neither constructor changes it, only setActionType does.
     */
    private ActionType actionType = ActionType.Sale;
    private ECMPRecurrentInfo recurrentInfo;
    /**
     * Never null: it starts empty, and both the setter and the Parcel constructor turn null into
     * an empty array.
     */
    private ECMPAdditionalField[] additionalFields = new ECMPAdditionalField[0];

    public ECMPPaymentInfo(int projectId, String paymentId, long paymentAmount, String paymentCurrency) {
        this.projectId = projectId;
        this.paymentId = paymentId;
        this.paymentAmount = paymentAmount;
        this.paymentCurrency = paymentCurrency;
    }

    public ECMPPaymentInfo(int projectId, String paymentId, long paymentAmount, String paymentCurrency,
                           String paymentDescription, String customerId, String regionCode) {
        // Delegates so the four required values are assigned in one place.
        this(projectId, paymentId, paymentAmount, paymentCurrency);
        this.paymentDescription = paymentDescription;
        this.customerId = customerId;
        this.regionCode = regionCode;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * Token of a saved card: when set, the flow goes straight to that card (token flow).
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Language of the server texts, for example "en"; null leaves the choice to the server and
     * the device.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public ECMPRecurrentInfo getECMPRecurrentInfo() {
        return recurrentInfo;
    }

    public void setECMPRecurrentInfo(ECMPRecurrentInfo recurrentInfo) {
        this.recurrentInfo = recurrentInfo;
    }

    /**
     * Values the merchant already knows for the form fields; they are copied onto the server's
     * fields of the same kind (ValidateSignatureHelper.mergeServerFieldWithLocal).
     */
    public ECMPAdditionalField[] getECMPAdditionalFields() {
        return additionalFields;
    }

    public void setECMPAdditionalFields(ECMPAdditionalField[] additionalFields) {
        // Null becomes an empty array so that getECMPAdditionalFields never returns null.
        this.additionalFields = additionalFields != null ? additionalFields : new ECMPAdditionalField[0];
    }

    protected ECMPPaymentInfo(Parcel in) {
        // Same order as writeToParcel.
        projectId = in.readInt();
        paymentId = in.readString();
        paymentAmount = in.readLong();
        paymentCurrency = in.readString();
        paymentDescription = in.readString();
        customerId = in.readString();
        regionCode = in.readString();
        signature = in.readString();
        token = in.readString();
        languageCode = in.readString();
        receiptData = in.readString();
        // The action travels as its ordinal, so reordering ActionType changes what is read back;
        // -1 marks a null action.
        int action = in.readInt();
        // A null action comes back as Sale, the same default a new object has.
        actionType = action < 0 ? ActionType.Sale : ActionType.values()[action];
        // The class loader lets readParcelable find ECMPRecurrentInfo; a null value written comes
        // back as null.
        recurrentInfo = in.readParcelable(ECMPRecurrentInfo.class.getClassLoader());
        // createTypedArray gives null when a null array was written, hence the fallback.
        ECMPAdditionalField[] fields = in.createTypedArray(ECMPAdditionalField.CREATOR);
        additionalFields = fields != null ? fields : new ECMPAdditionalField[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly; a new field goes in at the
        // same place in both.
        dest.writeInt(projectId);
        dest.writeString(paymentId);
        dest.writeLong(paymentAmount);
        dest.writeString(paymentCurrency);
        dest.writeString(paymentDescription);
        dest.writeString(customerId);
        dest.writeString(regionCode);
        dest.writeString(signature);
        dest.writeString(token);
        dest.writeString(languageCode);
        dest.writeString(receiptData);
        // -1 stands for a null action; the reading side maps it to Sale.
        dest.writeInt(actionType != null ? actionType.ordinal() : -1);
        dest.writeParcelable(recurrentInfo, flags);
        // Paired with createTypedArray in the Parcel constructor.
        dest.writeTypedArray(additionalFields, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECMPPaymentInfo> CREATOR = new Creator<ECMPPaymentInfo>() {
        @Override
        public ECMPPaymentInfo createFromParcel(Parcel in) {
            return new ECMPPaymentInfo(in);
        }

        @Override
        public ECMPPaymentInfo[] newArray(int size) {
            return new ECMPPaymentInfo[size];
        }
    };
}
