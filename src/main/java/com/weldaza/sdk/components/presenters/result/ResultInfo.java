package com.weldaza.sdk.components.presenters.result;

/**
 * What a result screen shows. error stays null for a successful payment; any text marks the
 * result as failed (the text itself goes back to the host with RESULT_DECLINE). The other texts
 * start empty, since the result screens read them without null checks.
 */
public class ResultInfo {

    /**
     * Left without a default on purpose: null is what tells success from failure, so it must not
     * get the empty default the other texts have.
     */
    private String error;
    /**
     * Setters keep whatever they are given, null included, so pass "" for a missing text to keep
     * the screens' no-null assumption.
     */
    private String cardNumber = "";
    private String paymentId = "";
    private String namePaymentMethod = "";
    private long amount;
    private String currency = "";
    private String customerName = "";
    /**
     * "date time", for example "12.05.2024 23:59"; the APS screen shows the date part.
     */
    private String validDate = "";
    /**
     * The QR code and barcode texts serve the APS result screen; they stay empty unless set.
     */
    private String qrCode = "";
    private String barCodeLink = "";
    private String barCodeNumber = "";

    public ResultInfo() {
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getNamePaymentMethod() {
        return namePaymentMethod;
    }

    public void setNamePaymentMethod(String namePaymentMethod) {
        this.namePaymentMethod = namePaymentMethod;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getBarCodeLink() {
        return barCodeLink;
    }

    public void setBarCodeLink(String barCodeLink) {
        this.barCodeLink = barCodeLink;
    }

    public String getBarCodeNumber() {
        return barCodeNumber;
    }

    public void setBarCodeNumber(String barCodeNumber) {
        this.barCodeNumber = barCodeNumber;
    }
}
