/*
 * Base presenter that runs a card or APS sale and then follows the payment to its final status.
 * pay sends a PayTask, and a SaleResponse from it starts a status cycle. The cycle always polls
 * with CheckStatusTask, and it also opens a websocket when a socket URL is set. Each status result
 * is dispatched by group status to the callback, to the 3DS activity, or to clarification.
 * submitForClarification starts a new cycle. The flags inProgress, waitingForStatus and
 * forceStopped are shared between these paths. Subclasses override the empty hooks to show pages,
 * loading screens and UI state.
 */
package com.weldaza.sdk.components.presenters;

import android.app.AlertDialog;
import android.content.Intent;

import com.weldaza.sdk.ECMPActivity;
import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.customelements.ECMPPayButton;
import com.weldaza.sdk.components.d3s.AcsEntity;
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.ClarificationTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.APSPayTask;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.CheckStatusTask;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.ClarificationTask;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.EchoWebSocketListener;
import com.weldaza.sdk.components.presenters.paymenttype.tasks.PayTask;
import com.weldaza.sdk.entities.BaseResponse;
import com.weldaza.sdk.entities.aps.APSBase;
import com.weldaza.sdk.entities.aps.noredirect.NoRedirectAPSBase;
import com.weldaza.sdk.entities.card.CardEntityBase;
import com.weldaza.sdk.entities.card.SaleResponse;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.status.Method;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Parent presenter for payment processing (card payment, APS).
 * The common features such as 3ds handling and status retrieving are configured here.
 * After making validations and receiving sale response
 * from API, you will be deligated to the site which should be shown
 */
public class PresenterWithPaymentProcessing extends ECPBasePresenter {

    /**
     * Api entry point
     */
    protected String apiURL;
    /**
     * Web socket url to get status after payment
     */
    protected String socketURL;
    /**
     * Set true by pay. Cleared when a status result arrives or a sale or status request fails.
     */
    protected boolean inProgress;
    /**
     * Session id
     */
    protected String sid;
    /**
     * Arguments used to do the sale
     */
    protected ECMPPaymentInfo paymentInfo;
    /**
     * Buttons which is used to start payment
     */
    protected ECMPPayButton payButton;
    /**
     * Receives the final outcome. pay also reads the additional fields to send from it.
     */
    protected PaymentTypePresenterCallbacks callback;
    /**
     * The single polling task. A new cycle cancels it and replaces it.
     */
    private CheckStatusTask currentStatusTask;
    /**
     * Null until a PayTask returns a SaleResponse. Its project, payment and request ids feed the
     * websocket.
     */
    private SaleResponse lastSaleResponse;
    /**
     * Only the first success or error of a cycle is handled. Later results are dropped until
     * startCheckSocket resets this flag.
     */
    private boolean waitingForStatus = true;
    /**
     * Set by cancelStatus, and it stops new polling tasks. It is cleared again by startCheckSocket
     * and by PayTask.onPreExecute.
     */
    private boolean forceStopped = false;
    private boolean is3dsShow = false;
    /**
     * When true, a PROSESSING status is reported as success.
     */
    protected boolean isBicFlow = false;
    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";
    protected SavedAccountEntity savedAccountEntity;

    /**
     * Starts checking via get tasks after sale
     *
     * @see CheckStatusTask
     */
    void startCheckSocket(boolean fromThreeDs, boolean isBicFlow) {
        this.is3dsShow = fromThreeDs;
        this.isBicFlow = isBicFlow;
        // Resetting both flags also clears an earlier cancelStatus, so calling this method resumes
        // checking.
        waitingForStatus = true;
        forceStopped = false;
        startCheckUpdateTask();
        // The websocket needs the ids of a previous sale and a non-empty socket URL. Polling
        // starts whether or not these are present.
        if (lastSaleResponse != null && socketURL != null && !socketURL.isEmpty()) {
            startCheckSocket(lastSaleResponse.getProjectid(), lastSaleResponse.getPaymentid(), lastSaleResponse.getRequestid());
        }
    }

    private void startCheckSocket(int projectId, String paymentId, String requestId) {
        Request request = new Request.Builder()
                .url(socketURL)
                .build();
        // The listener's callbacks have empty bodies, so the socket's outcome never changes this
        // presenter's state.
        EchoWebSocketListener listener = new EchoWebSocketListener(requestId, projectId, paymentId, new EchoWebSocketListenerCallbacks() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {

            }
        });
        OkHttpClient client = new OkHttpClient();
        client.newWebSocket(request, listener);
    }

    /**
     * Forces the status checking to stop
     */
    void cancelStatus() {
        // The flag is set before cancelling, so a PayTask finishing afterwards does not start
        // polling again.
        forceStopped = true;
        if (currentStatusTask != null) {
            currentStatusTask.cancel(true);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Automatically started after sale response
     * Sends get request to backend to receive status from it
     *
     */
    protected void startCheckUpdateTask() {
        if (forceStopped) {
            return;
        }
        // Cancelling the previous task keeps a single poller per presenter.
        if (currentStatusTask != null) {
            currentStatusTask.cancel(true);
        }
        currentStatusTask = new CheckStatusTask(sid, new ApiModule(apiURL), is3dsShow, isBicFlow, new CheckStatusTaskCallbacks() {

            @Override
            public void onSuccess(StatusResponse response) {
                // Results that arrive after the cycle was already settled, for example from a
                // cancelled task, are ignored.
                if (!waitingForStatus) return;

                // inProgress is cleared for every group status, including PROSESSING and the
                // default case where no callback is made.
                inProgress = false;
                waitingForStatus = false;
                switch (response.getPayment().getGroupStatus()) {
                    case SUCCESS:
                        callback.paymentResultWithSuccess(response.getPayment());
                        break;
                    case D3S:
                        // Starts the 3DS page for result with ACS_REQUEST_CODE.
                        handle3ds(response.getPayment().getAcs());
                        break;
                    case CLARIFICATION:
                        callback.paymentNeedsClarification(response.getPayment().getClarificationEntities());
                        break;
                    case FAIL:
                        callback.paymentFailedWithError("Unknown error", response.getPayment());
                        break;
                    // Outside the bic flow nothing is reported here. Because waitingForStatus is
                    // already false, nothing more is handled until startCheckSocket runs again.
                    case PROSESSING:
                        if (isBicFlow) {
                            callback.paymentResultWithSuccess(response.getPayment());
                        }
                        break;
                    // TRY_AGAIN falls through, so both statuses are reported as "decline".
                    case TRY_AGAIN:
                    case DECLINE:
                        callback.paymentFailedWithError("decline", response.getPayment());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void showLoadingScreen(String url) {
                // The hook is posted to the UI thread so overriding code runs on the main thread.
                activity.runOnUiThread(() -> PresenterWithPaymentProcessing.this.showLoadingScreen(url));
            }

            @Override
            public void showPage(String url, JsonObject jsonObject, Method method) {
                activity.runOnUiThread(() -> PresenterWithPaymentProcessing.this.showUrl(url, jsonObject, method));
            }

            @Override
            public void showPage(String url, JsonArray jsonArray, Method method) {
                // The JsonArray payload is not forwarded; showUrl receives null params.
                activity.runOnUiThread(() -> PresenterWithPaymentProcessing.this.showUrl(url, null, method));
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(Exception error) {
                if (!waitingForStatus) return;

                waitingForStatus = false;
                // Failure handling goes through payTaskFailed on the UI thread, which picks the
                // offline or exception message.
                activity.runOnUiThread(() -> payTaskFailed(error));
            }
        });
        currentStatusTask.execute();
    }

    /**
     * Hook called after an APS sale succeeds. It does nothing by default.
     */
    protected void successTask(BaseResponse response) {

    }

    /**
     * Overridable. The default shows the text in an alert.
     */
    protected void errorPayTask(String translate) {
        showAlert(translate);
    }


    protected void disableUI(boolean disabled) {

    }

    protected void showUrl(String url, JsonObject params, Method httpMethod) {

    }

    protected void showLoadingScreen(String url) {

    }

    private void handle3ds(AcsEntity acs) {
        // The intent carries the ACS URL, MD, PaReq and term URL taken from the status response.
        Intent intent = Ecmp3dsActivity.startIntent(activity, acs.getAcsUrl(), acs.getMd(), acs.getPaReq(), acs.getTermUrl());
        activity.startActivityForResult(intent, ECMPActivity.ACS_REQUEST_CODE);
    }

    private void showAlert(String message) {
        // Alert with an empty title. OK only dismisses it.
        new AlertDialog.Builder(activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Sends data to backend after fields was filled by client
     *
     * @see ClarificationTask
     * @see ECMPAdditionalField
     */
    protected void submitForClarification(ECMPAdditionalField[] fields) {
        // Success and failure both start a new status cycle, with the 3DS and bic flags cleared.
        new ClarificationTask(fields, sid, new ApiModule(apiURL), new ClarificationTaskCallbacks() {
            @Override
            public void onSuccess() {
                startCheckSocket(false, false);
            }

            @Override
            public void onError(Exception ignored) {
                startCheckSocket(false, false);
            }
        }).execute();
    }

    /**
     * Used for sending all the data to do APS sale
     *
     * @see APSPayTask
     */
    protected void payWithAPS(APSBase apsEntity) {
        // Receipt data is copied onto the entity only when it is non-null and non-empty.
        if (paymentInfo.getReceiptData() != null && !paymentInfo.getReceiptData().isEmpty()) {
            apsEntity.setReceiptData(paymentInfo.getReceiptData());
        }
        new APSPayTask(apsEntity, new ApiModule(apiURL), new PayTaskCallbacks() {

            @Override
            public void onPreExecute() {
            }


            @Override
            public void onSuccess(BaseResponse response) {
                // Only no-redirect APS entities get the UI re-enabled and the loader stopped here.
                // Other entities keep the loading state.
                if (apsEntity instanceof NoRedirectAPSBase) {
                    disableUI(false);
                    if (payButton != null) {
                        payButton.showLoading(false);
                    }
                }
                successTask(response);
            }

            @Override
            public void onError(Exception exception) {
                payTaskFailed(exception);
            }
        }).execute();
    }

    /**
     * Resets progress and UI, then reports through errorPayTask, so subclasses can change how the
     * message is shown.
     */
    private void payTaskFailed(Exception exception) {
        inProgress = false;
        disableUI(false);
        if (payButton != null) {
            payButton.showLoading(false);
        }
        // Without an activity the network check is skipped and the exception's message is used.
        if (activity != null && !EcmpUtils.isNetworkAvailable(activity.getApplicationContext())) {
            errorPayTask(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, activity));
        } else {
            errorPayTask(exception.getLocalizedMessage());
        }
    }

    /**
     * Used for sending all the data to do card sale
     *
     * @see PayTask
     */
    protected void pay(CardEntityBase card) {
        inProgress = true;
        new PayTask(card, this.paymentInfo.getECMPRecurrentInfo(), new CustomerEntity(callback.getAdditionalFieldsToSend()), sid,
                paymentInfo.getPaymentId(), paymentInfo.getReceiptData(), paymentInfo.getActionType(),
                new ApiModule(apiURL),
                new PayTaskCallbacks() {

                    @Override
                    public void onPreExecute() {
                        // Clears a cancel left over from an earlier attempt, so the new sale can
                        // start polling.
                        forceStopped = false;
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // A success that is not a SaleResponse starts no checking and leaves
                        // inProgress true.
                        if (response instanceof SaleResponse) {
                            lastSaleResponse = (SaleResponse) response;
                            // If cancelStatus ran while the sale was pending, the response is kept
                            // but no status cycle starts.
                            if (!forceStopped) {
                                startCheckSocket(false, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        inProgress = false;
                        disableUI(false);
                        if (payButton != null) {
                            payButton.showLoading(false);
                        }
                        // Same message choice as payTaskFailed, but the alert is shown directly,
                        // so an errorPayTask override is not used.
                        if (activity != null && !EcmpUtils.isNetworkAvailable(activity.getApplicationContext())) {
                            showAlert(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, activity));
                        } else {
                            showAlert(exception.getLocalizedMessage());
                        }

                    }
                }).execute();
    }
}
