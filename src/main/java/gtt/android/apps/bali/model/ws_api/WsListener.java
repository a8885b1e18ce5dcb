/*
 * Callbacks a socket client uses to hand over parsed messages and error texts.
 */
package gtt.android.apps.bali.model.ws_api;

public interface WsListener {
    void onWsCallback(WsMessage message);
    void onError(String message);
}
