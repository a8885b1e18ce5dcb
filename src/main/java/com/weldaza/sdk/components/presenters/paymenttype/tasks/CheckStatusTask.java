package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.JsonElement;

/**
 * Polls the "status" call ({"sid"}) until the payment reaches a state the flow has to act on and
 * then delivers that answer once (onSuccess):
 * - a result (success, decline, error), 3-D Secure to open, or a clarification to ask for;
 * - "processing" only in the BigC flow, where a payment in progress is the result.
 * While it waits, a page the payment waits on ("redirect_info") is handed to showPage once per
 * address, and after the 3-D Secure page (is3dsShow) a payment still waiting for its 3-D Secure
 * result shows the loading screen instead of opening the page again.
 * A few failed calls in a row end the check with onError; cancel(true) stops it at once.
 */
public class CheckStatusTask extends ApiTask<StatusResponse> {

    /**
     * With a one-second pause, five failures in a row end the check after four sleeps, about 4 s
     * plus call time, because the fifth failure throws without sleeping.
     */
    private static final long POLL_INTERVAL_MS = 1000;
    private static final int MAX_FAILURES_IN_A_ROW = 5;

    private final String sid;
    private final ApiModule api;
    private final boolean is3dsShow;
    private final boolean isBicFlow;
    private final CheckStatusTaskCallbacks callbacks;

    public CheckStatusTask(String sid, ApiModule api, boolean is3dsShow, boolean isBicFlow, CheckStatusTaskCallbacks callbacks) {
        this.sid = sid;
        this.api = api;
        this.is3dsShow = is3dsShow;
        this.isBicFlow = isBicFlow;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected StatusResponse doInBackground() throws Exception {
        // Counts failed calls in a row; any answer resets it to zero.
        int failures = 0;
        // Last address given to showPage. A new address is shown again and a repeated one is
        // skipped.
        String shownPage = null;
        // Ensures showLoadingScreen fires at most once per check.
        boolean loadingShown = false;
        while (!isCancelled()) {
            StatusResponse response;
            try {
                response = api.status(sid);
                failures = 0;
            } catch (Exception e) {
                // The fifth failure rethrows the exception itself, so onError sees the real cause.
                if (++failures >= MAX_FAILURES_IN_A_ROW) {
                    throw e;
                }
                Thread.sleep(POLL_INTERVAL_MS);
                continue;
            }

            PaymentEntity payment = response.getPayment();
            if (payment != null) {
                switch (payment.getGroupStatus()) {
                    case SUCCESS:
                    case DECLINE:
                    case TRY_AGAIN:
                    case FAIL:
                    case CLARIFICATION:
                        return response;
                    case D3S:
                        // Without is3dsShow, the first D3S answer carrying ACS data ends the check
                        // so the flow can open 3-D Secure. A D3S answer without ACS data keeps
                        // polling.
                        if (!is3dsShow && payment.getAcs() != null) {
                            return response;
                        }
                        if (is3dsShow && !loadingShown && payment.getAcs() != null) {
                            loadingShown = true;
                            callbacks.showLoadingScreen(payment.getAcs().getAcsUrl());
                        }
                        break;
                    case PROSESSING:
                        // In the BigC flow, a payment in progress ends the check, and any redirect
                        // in it is not shown.
                        if (isBicFlow) {
                            return response;
                        }
                        String url = payment.getRedirectUrl();
                        if (url != null && !url.equals(shownPage)) {
                            shownPage = url;
                            JsonElement body = payment.getRedirectBody();
                            // An array body goes to the array overload; anything else is read as
                            // an object.
                            if (body.isJsonArray()) {
                                callbacks.showPage(url, body.getAsJsonArray(), payment.getRedirectMethod());
                            } else {
                                callbacks.showPage(url, body.getAsJsonObject(), payment.getRedirectMethod());
                            }
                        }
                        break;
                    default:
                        // an unknown status: keep waiting for one the flow knows
                        break;
                }
            }
            // Every answer that does not end the check is followed by this pause. cancel(true)
            // interrupts it and ends the task with InterruptedException.
            Thread.sleep(POLL_INTERVAL_MS);
        }
        // Reached only after cancel, so the base class delivers onCancelled, which does nothing
        // here, instead of onError.
        throw new InterruptedException("Status check cancelled");
    }

    @Override
    protected void onSuccess(StatusResponse result) {
        callbacks.onSuccess(result);
    }

    @Override
    protected void onError(Exception error) {
        callbacks.onError(error);
    }
}
