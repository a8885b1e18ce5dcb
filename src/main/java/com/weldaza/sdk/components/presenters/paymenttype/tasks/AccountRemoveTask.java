/*
 * Deletes one saved card on a pool thread and reports on the main thread either the removed card's
 * id or the exception that stopped the call; nothing is reported before the request starts.
 */
package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.AccountRemoveTaskCallbacks;
import com.weldaza.sdk.entities.BaseResponse;
import com.google.gson.JsonObject;

/**
 * Deletes a saved card of the customer: "account/remove" with {"sid", "account_id"}.
 */
public class AccountRemoveTask extends ApiTask<BaseResponse> {

    private final long accountId;
    private final String sid;
    private final ApiModule api;
    private final AccountRemoveTaskCallbacks callbacks;

    public AccountRemoveTask(long accountId, String sid, ApiModule api, AccountRemoveTaskCallbacks callbacks) {
        this.accountId = accountId;
        this.sid = sid;
        this.api = api;
        this.callbacks = callbacks;
    }

    @Override
    protected BaseResponse doInBackground() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        // The id goes out as a JSON number, while the success callback gets it as text.
        body.addProperty("account_id", accountId);
        return api.removeAccount(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        // The response body is ignored, so reaching here only means removeAccount returned without
        // throwing; for accountId 42 the callback receives "42".
        callbacks.onSuccessRemove(String.valueOf(accountId));
    }

    @Override
    protected void onError(Exception error) {
        callbacks.onError(error);
    }
}
