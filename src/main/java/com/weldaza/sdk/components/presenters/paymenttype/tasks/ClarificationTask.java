/*
 * Posts the customer's answers to a clarification on a pool thread and reports on the main thread
 * only whether the call succeeded; the response body is dropped, and nothing is reported before
 * the request starts.
 */
package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.ClarificationTaskCallbacks;
import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.google.gson.JsonObject;

/**
 * Sends the values the server asked for in a clarification to "clarification":
 * {"sid", "fields": {<field name>: <value>, ...}}, where dotted names nest
 * ({"avs_data": {"avs_post_code": ...}}).
 */
public class ClarificationTask extends ApiTask<BaseResponse> {

    private final ECMPAdditionalField[] fields;
    private final String sid;
    private final ApiModule api;
    private final ClarificationTaskCallbacks callbacks;

    public ClarificationTask(ECMPAdditionalField[] fields, String sid, ApiModule api, ClarificationTaskCallbacks callbacks) {
        this.fields = fields;
        this.sid = sid;
        this.api = api;
        this.callbacks = callbacks;
    }

    @Override
    protected BaseResponse doInBackground() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        // CustomerEntity turns the field array into the "fields" object, so the grouping of dotted
        // names happens there and not in this task.
        body.add("fields", new CustomerEntity(fields).toJson());
        return api.clarification(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        // Callers learn nothing from the answer beyond the fact that clarification returned
        // without throwing.
        callbacks.onSuccess();
    }

    @Override
    protected void onError(Exception error) {
        callbacks.onError(error);
    }
}
