/*
 * Waits on an OkHttp WebSocket for the final outcome of one card payment and turns it into a
 * single onSuccess or onError. onOpen sends the subscription, onMessage filters messages by
 * request or payment id and reads their status, and finish or onFailure reports. The shared
 * finished flag lets only the first of these report, so a later failure or a second matching
 * message reports nothing.
 */
package com.weldaza.sdk.components.presenters.paymenttype.tasks;

import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Listens on the payment socket for the outcome of one card payment request. On opening it
 * subscribes with {"request_id", "project_id", "payment_id"}; the server then sends messages about
 * its requests. The first message for this request (same request_id, or same payment_id) that
 * carries a final status ends the listening: "success" reports onSuccess, "error"/"decline"
 * report onError, and the socket is closed. A failing socket reports onError.
 */
public class EchoWebSocketListener extends WebSocketListener {

    private static final int NORMAL_CLOSURE = 1000;

    private final String requestId;
    private final int projectId;
    private final String paymentId;
    private final EchoWebSocketListenerCallbacks callbacks;
    /**
     * Read and set only under this object's monitor; once it is true, no further callback is made.
     */
    private boolean finished;

    public EchoWebSocketListener(String requestId, int projectId, String paymentId, EchoWebSocketListenerCallbacks callbacks) {
        this.requestId = requestId;
        this.projectId = projectId;
        this.paymentId = paymentId;
        this.callbacks = callbacks;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        JsonObject subscribe = new JsonObject();
        subscribe.addProperty("request_id", requestId);
        subscribe.addProperty("project_id", projectId);
        subscribe.addProperty("payment_id", paymentId);
        EcmpUtils.logOut(subscribe.toString());
        webSocket.send(subscribe.toString());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        EcmpUtils.logIn(text);
        JsonObject message;
        try {
            // Text that is not JSON, or JSON that is not an object, is dropped and the socket
            // stays open.
            JsonElement element = new JsonParser().parse(text);
            if (!element.isJsonObject()) {
                return;
            }
            message = element.getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!isAboutThisRequest(message)) {
            return;
        }
        String status = statusOf(message);
        if ("success".equals(status)) {
            // Any other status, or none at all, leaves the socket open for the next message.
            finish(webSocket, true);
        } else if ("error".equals(status) || "decline".equals(status)) {
            finish(webSocket, false);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        EcmpUtils.logError("socket: " + t.getMessage());
        // The check and the set sit under one lock, so only one of onFailure and finish can get
        // past it.
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        callbacks.onError();
    }

    private void finish(WebSocket webSocket, boolean success) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        // The socket is closed with the WebSocket normal-closure code before the outcome is
        // reported.
        webSocket.close(NORMAL_CLOSURE, null);
        if (success) {
            callbacks.onSuccess();
        } else {
            callbacks.onError();
        }
    }

    private boolean isAboutThisRequest(JsonObject message) {
        String messageRequestId = stringOf(message, "request_id");
        // A request_id, when present, decides alone: for request r1,
        // {"request_id":"r2","payment_id":"p1"} is rejected even though payment p1 matches.
        if (messageRequestId != null) {
            return messageRequestId.equals(requestId);
        }
        JsonObject payment = message.has("payment") && message.get("payment").isJsonObject()
                ? message.getAsJsonObject("payment") : null;
        // Without a request_id, the id comes from the nested payment object if there is one, else
        // from the top-level payment_id; a message with neither is ignored.
        String messagePaymentId = payment != null ? stringOf(payment, "id") : stringOf(message, "payment_id");
        return messagePaymentId != null && messagePaymentId.equals(paymentId);
    }

    /**
     * The payment's status when the message holds a payment, else the message's own status.
     */
    private static String statusOf(JsonObject message) {
        if (message.has("payment") && message.get("payment").isJsonObject()) {
            String status = stringOf(message.getAsJsonObject("payment"), "status");
            if (status != null) {
                return status;
            }
        }
        // A payment object without a status also falls back to the top-level status.
        return stringOf(message, "status");
    }

    private static String stringOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // Numbers count as text here (42 gives "42"), while JSON null, objects and arrays give
        // null.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
