/*
 * Builds the init request from the merchant's payment info, sends it on a pool thread, and turns
 * the answer into the arguments of SignatureValidationTaskCallbacks.onSuccess on the main thread.
 * doInBackground rejects an answer without a session id and parses the payment methods, handing
 * both over through a Result. Failures report onError with canceled false; a delivery that finds
 * the task cancelled reports onError with a null exception and canceled true.
 */
package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.ECMPRecurrentInfo;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.AppData;
import com.weldaza.sdk.components.location.LocationUtils;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.SignatureValidationTaskCallbacks;
import com.weldaza.sdk.entities.init.InitResponse;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * The "init" call: sends the merchant's signed payment parameters, and on success hands over the
 * session with the methods the SDK can run. The signature itself is checked by the server.
 *
 * Request body:
 * {"general": {"project_id", "payment_id", "signature"},
 *  "payment": {"amount", "currency", "description"}, "customer": {"id"},
 *  "action": "sale"|"auth"|"tokenize"|"verify", "token", "language_code", "region_code",
 *  "receipt_data", "recurring": {...}, "device": {...}, "location": {...}}
 * (optional members are left out when unset).
 */
public class SignatureValidationTask extends ApiTask<SignatureValidationTask.Result> {

    /**
     * Carries what doInBackground produced to onSuccess; it is filled once on the pool thread and
     * only read afterwards on the main thread.
     */
    static class Result {
        InitResponse response;
        List<SDKSupportedPaymentMethod> paymentMethods;
    }

    private final ECMPPaymentInfo paymentInfo;
    private final ApiModule api;
    private final SignatureValidationTaskCallbacks callbacks;

    public SignatureValidationTask(ECMPPaymentInfo paymentInfo, ApiModule api, SignatureValidationTaskCallbacks callbacks) {
        this.paymentInfo = paymentInfo;
        this.api = api;
        this.callbacks = callbacks;
    }

    @Override
    protected Result doInBackground() throws Exception {
        Result result = new Result();
        result.response = api.init(buildBody(paymentInfo));
        // A null or empty sid counts as a failure: the thrown exception reaches onError, so
        // onSuccess never receives a session without an id.
        if (result.response.getSid() == null || result.response.getSid().isEmpty()) {
            throw new IllegalStateException("No session id in the init answer");
        }
        // Parsing the methods preloads the bank logos, so it stays off the main thread.
        result.paymentMethods = SDKSupportedPaymentMethodHelper.getPaymentMethods(result.response.getPaymentMethods());
        return result;
    }

    @Override
    protected void onSuccess(Result result) {
        InitResponse response = result.response;
        // The saved accounts, card types, logos, payment and translations are passed as the
        // response holds them; only the payment methods are converted.
        callbacks.onSuccess(response.getSid(), response.getSavedAccounts(), result.paymentMethods,
                response.getCardTypes(), response.getSecureLogos(), response.getPayment(),
                response.getTranslations());
    }

    @Override
    protected void onError(Exception error) {
        callbacks.onError(error, false);
    }

    @Override
    protected void onCancelled() {
        // The null exception together with canceled true is how callers tell a cancellation from a
        // failure.
        callbacks.onError(null, true);
    }

    /**
     * Package-private and static, so the body depends only on the given info plus the AppData and
     * LocationUtils singletons.
     */
    static JsonObject buildBody(ECMPPaymentInfo info) {
        JsonObject body = new JsonObject();

        JsonObject general = new JsonObject();
        general.addProperty("project_id", info.getProjectId());
        general.addProperty("payment_id", info.getPaymentId());
        general.addProperty("signature", info.getSignature());
        body.add("general", general);

        JsonObject payment = new JsonObject();
        payment.addProperty("amount", info.getPaymentAmount());
        payment.addProperty("currency", info.getPaymentCurrency());
        // Unlike the members added through addIfSet, an empty description is still sent; only null
        // is left out.
        if (info.getPaymentDescription() != null) {
            payment.addProperty("description", info.getPaymentDescription());
        }
        body.add("payment", payment);

        if (info.getCustomerId() != null) {
            JsonObject customer = new JsonObject();
            customer.addProperty("id", info.getCustomerId());
            body.add("customer", customer);
        }

        // A null action is sent as "sale"; the locale-fixed lowercasing keeps the value the same
        // on any device.
        ECMPPaymentInfo.ActionType action = info.getActionType() != null ? info.getActionType() : ECMPPaymentInfo.ActionType.Sale;
        body.addProperty("action", action.name().toLowerCase(Locale.US));
        addIfSet(body, "token", info.getToken());
        addIfSet(body, "language_code", info.getLanguageCode());
        addIfSet(body, "region_code", info.getRegionCode());
        addIfSet(body, "receipt_data", info.getReceiptData());
        if (info.getECMPRecurrentInfo() != null) {
            body.add("recurring", ECMPRecurrentInfo.getJSONObject(info.getECMPRecurrentInfo()));
        }

        AppData appData = AppData.getInstance();
        // The device and location blocks are each added only when their singleton exists, and
        // location also needs a non-null JSON; otherwise the member is missing, not null.
        if (appData != null) {
            body.add("device", appData.toJson());
        }
        LocationUtils locationUtils = LocationUtils.getInstance();
        if (locationUtils != null && locationUtils.toJson() != null) {
            body.add("location", locationUtils.toJson());
        }
        return body;
    }

    private static void addIfSet(JsonObject body, String name, String value) {
        // Null and empty strings both leave the member out.
        if (value != null && !value.isEmpty()) {
            body.addProperty(name, value);
        }
    }
}
