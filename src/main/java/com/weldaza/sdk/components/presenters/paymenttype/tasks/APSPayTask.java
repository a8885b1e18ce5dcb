/*
 * Sends an APS payment on a pool thread and relays each step to PayTaskCallbacks: the pre-execute
 * hook fires on the caller's thread, and the server's answer or the thrown exception then arrives
 * on the main thread.
 */
package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks;
import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.aps.APSBase;

/**
 * An APS payment request: the entity's body ({"sid", "method", "customer", "bank_id",
 * "receipt_data"}) to "<method code>/sale".
 */
public class APSPayTask extends ApiTask<BaseResponse> {

    private final APSBase entity;
    private final ApiModule api;
    private final PayTaskCallbacks callbacks;

    public APSPayTask(APSBase entity, ApiModule api, PayTaskCallbacks callbacks) {
        this.entity = entity;
        this.api = api;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected BaseResponse doInBackground() throws Exception {
        // Both the path and the body come from the entity, so this task adds nothing of its own to
        // the request.
        return api.payAPS(entity.getEndpoint(), entity.toJson());
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        callbacks.onSuccess(result);
    }

    @Override
    protected void onError(Exception error) {
        callbacks.onError(error);
    }
}
