/*
 * Keeps one OkHttp WebSocket open to the given URL, retrying one second after a failure until
 * disconnect is called. The constructor starts the first attempt, and each attempt builds a new
 * OkHttpClient and replaces the socket under a lock. Incoming text frames are parsed into
 * WsMessage and handed to the WsListener. Outgoing WsMessage objects are serialised and sent on
 * the current socket. Open and drop events go out on a BehaviorSubject, so late observers get the
 * latest state. The finished flag, set only by disconnect, stops the failure handler from
 * reconnecting.
 */
package gtt.android.apps.bali.model.ws_api;

import android.util.Log;

import gtt.android.apps.bali.utils.MapperUtils;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

/**
 * A WebSocket client.
 * endless connect to ws {@link #connect()}
 * group of methods send ws request {@link #request(WsMessage)} and send ws data to server
 */

class WebSocketClient  {
  private static final String TAG = "OkHttpWsClient";
  private static final String USER_AGENT = "User-Agent";
  private static final int TIMEOUT = 30;
  private OkHttpClient client;
  private String url;
  private final String userAgent;
  private final WsListener webSocketListener;
  private WebSocket webSocket;
  /**
   * Set true in onOpen and false on failure or disconnect. A failure closes the socket and
   * publishes false only when this was true, so one drop emits one false.
   */
  private boolean connected = false;
  /**
   * The pending one-second reconnect timer, if any; both the failure path and disconnect cancel it
   * first.
   */
  private Subscription timer;
  private Lock lock;

  /**
   * Because this is a BehaviorSubject, a new observer of getConnectionState immediately receives
   * the last published state.
   */
  private Subject<Boolean, Boolean> connectionSubject = BehaviorSubject.create();

  /**
   * Set by disconnect; onFailure returns at once when it is set, so no reconnect is scheduled
   * after a deliberate close.
   */
  private boolean finished = false;


  /**
   * Constructor to build new web socket client
   * @param host
   * @param webSocketListener
   */
  WebSocketClient(String host, String userAgent, WsListener webSocketListener) {
    this.webSocketListener = webSocketListener;
    this.url = host;
    this.userAgent = userAgent;
    lock = new ReentrantLock();
    // Connecting here means webSocket is assigned before the constructor returns, and request
    // sends on that field.
    connect();
  }

  private void connect(){
    Request request = new Request.Builder()
            .header(USER_AGENT, userAgent).url(url)
            .build();

    BaliWebSocketListener baliWebSocketListener = new BaliWebSocketListener();
     // A new client is built on every attempt, each with 30-second connect, read and write
     // timeouts.
     client = getClient();

    try {
      // If the waiting thread is interrupted, no socket is created for this attempt and the
      // interruption is only logged.
      lock.lockInterruptibly();
      try {
        Log.d(TAG, "Try to connect");
        webSocket = client.newWebSocket(request,  baliWebSocketListener);
      } finally{
        lock.unlock();
      }
    } catch (InterruptedException e) {
        Log.e(TAG, e.getMessage());
    }


  }

  private final class BaliWebSocketListener extends WebSocketListener {

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
      // Publishes true on every successful open, including opens after a reconnect.
      connected = true;
      connectionSubject.onNext(connected);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
      // A null parse result is logged and the frame is dropped instead of being passed to the
      // listener.
      WsMessage message = MapperUtils.readData(text, WsMessage.class);
      if(message != null){
        webSocketListener.onWsCallback(message);
      }else{
        Log.e(TAG, "Failed to parse message");
      }
    }

    /**
     * Logs text in 1000-character chunks. For 2500 characters, i runs 0, 1, 2 and covers 0-1000,
     * 1000-2000 and 2000-2500. For an exact multiple such as 2000, the final pass logs an empty
     * substring.
     */
    private void print(String text){
      int i =0;
      while (i <= text.length() / 1000) {
        int start = i * 1000;
        int end = (i + 1) * 1000;
        if(end > text.length()){
          end = text.length();
        }
        Log.v(TAG, text.substring(start, end));
        i++;
      }
    }
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
      Log.d(TAG, "WebSocket is being closed: " + code  + ", " + reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
      Log.d(TAG, "WebSocket has been successfully closed: " + code + ", " + reason);
    }

    @Override
    public void onFailure(final WebSocket webSocket, Throwable throwable, Response response) {
      //check if it is finished connection
      if(finished){
        return;
      }
      // An EOFException means the server closed the connection; it is handled like any other failure.
      if(throwable instanceof EOFException){
        Log.w(TAG, "WebSocket closed by server");
      }


      Log.e(TAG, "WebSocket error: " + throwable.toString());



      // Only the first failure after an open cleans up: it cancels any pending timer, closes with
      // normal-closure code 1000 and publishes false. Later failures while already disconnected go
      // straight to reconnecting.
      if(connected){
        connected = false;
        if(timer != null && !timer.isUnsubscribed()) {
          timer.unsubscribe();
          timer = null;
        }

        webSocket.close(1000, null);

        connectionSubject.onNext(connected);
      }

      if(client == null){
        return;
      }

      // Cancels every queued or running call on the current client before the next attempt, which
      // builds a fresh client.
      client.dispatcher().cancelAll();
      repeatConnection();
    }


    private void repeatConnection() {
      // Waits one second on the io scheduler and then calls connect again. If that attempt fails,
      // onFailure arrives again and schedules another attempt, so retries repeat about every
      // second until an open or disconnect.
      timer = Observable.timer(1, TimeUnit.SECONDS, Schedulers.io())
              .subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                  connect();
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  Log.w(TAG, "Failed to connect to ws. " + throwable.getMessage());
                }
              });
    }

  }

  private OkHttpClient getClient(){
    return new OkHttpClient.Builder().connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS).build();
  }

  void request(WsMessage ws){

    // Serialises the message with MapperUtils; on a null result the error is logged and nothing is
    // sent.
    String message = MapperUtils.writeData(ws);

    if(message != null){
      Log.d(TAG, "REQUEST: " + message);
      // Sends on whichever socket the most recent connect assigned.
      webSocket.send(message);
    }else{
      Log.e(TAG, "Can not parse message");
    }
  }


  void disconnect(){
    if(timer != null && !timer.isUnsubscribed()){
      timer.unsubscribe();
      timer = null;
    }
    connected = false;
    // Set before closing, so any later onFailure returns without scheduling a reconnect.
    finished = true;
    // Unlike the failure path, this does not publish false on connectionSubject.
    webSocket.close(1000, null);

  }

  Observable<Boolean> getConnectionState(){
    return connectionSubject.asObservable();
  }

}
