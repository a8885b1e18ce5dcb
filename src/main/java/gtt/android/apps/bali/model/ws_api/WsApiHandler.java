/*
 * Matches WebSocketClient traffic to pending work. request gives each outgoing message a rid taken
 * from RID and parks its ApiRequest in mApiRequests. onWsCallback routes RESPONSE messages back by
 * rid, and EVENT messages to the ApiSubscribe entries keyed by sid. Connection state from the
 * client is mirrored into mIsConnected and republished through a BehaviorSubject. Requests made
 * before the first state arrives wait on a replayed observable that is connected by that state or
 * by disconnect. A false state or a disconnect fails and clears every pending request and
 * subscription.
 */
package gtt.android.apps.bali.model.ws_api;

import android.util.Log;

import gtt.android.apps.bali.model.request.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class WsApiHandler implements WsListener {

    private static String TAG = "WsApiHandler";
    /**
     * Request ids start at 0 and each sent request takes the next value; the counter is never
     * reset, so ids stay unique across reconnects for the life of this handler.
     */
    AtomicLong RID = new AtomicLong(0);

    /**
     * Written from the client's connection-state callback and read before each send; false until
     * the first state arrives.
     */
    private boolean mIsConnected = false;
    /**
     * Set true once, on the first connection state or on disconnect, and never cleared; while
     * false, request defers its sends.
     */
    private boolean mIsStarted = false;

    /**
     * A BehaviorSubject replays the latest value to new subscribers, so getConnectionState callers
     * get the current state at once if any state has been seen.
     */
    private Subject<Boolean, Boolean> mConnectionStateProvider = BehaviorSubject.create();
    /**
     * replay() makes this a connectable stream: subscribers added before connect() wait, and once
     * connected every subscriber, early or late, receives the single true value.
     */
    private ConnectableObservable<Boolean> mStateObservable = Observable.just(true).replay();

    private Subscription connectionStateSubscription;

    /**
     * Pending requests keyed by rid; an entry is removed when its response arrives or when
     * everything is cancelled.
     */
    private Map<Long, ApiRequest> mApiRequests = new ConcurrentHashMap<>();
    /**
     * Active subscriptions keyed by sid; entries are added only through subscribe and removed on
     * unsubscribe or cancellation.
     */
    private Map<Long, ApiSubscribe> mApiSubscribes = new ConcurrentHashMap<>();

    private WebSocketClient mWsClient;

    public WsApiHandler(String host, String token) {

        mConnectionStateProvider.serialize();

        // Passing this as the listener routes incoming messages to onWsCallback and client errors
        // to onError.
        mWsClient = new WebSocketClient(host, token, this);

        subscribeState();
    }

    private void subscribeState() {
        connectionStateSubscription = mWsClient.getConnectionState().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean connected) {
                mIsConnected = connected;
                mConnectionStateProvider.onNext(connected);
                // The first state, connected or not, releases the requests queued on
                // mStateObservable; each then checks mIsConnected itself.
                if (!mIsStarted) {
                    mIsStarted = true;
                    mStateObservable.connect();
                }
                if (!mIsConnected) {
                    // On a false state, every pending request and subscription is failed with
                    // "Canceled" and forgotten.
                    cancelRequests();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Get connection state_id failed: " + throwable.getMessage());
            }
        });
    }

    public Observable<Boolean> getConnectionState() {
        return mConnectionStateProvider.asObservable();
    }

    /**
     * Callbacks run before the maps are cleared; subscriptions receive an error and then a
     * completion, requests only an error. This method shares this object's lock with request and
     * disconnect.
     */
    private synchronized void cancelRequests() {
        for (ApiRequest request : mApiRequests.values()) {
            request.onError("Canceled");
        }
        for (ApiSubscribe subscribe : mApiSubscribes.values()) {
            subscribe.onError("Canceled");
            subscribe.onComplete();
        }
        mApiRequests.clear();
        mApiSubscribes.clear();
    }

    /**
     * Before the first state, the send is wrapped in a subscription to mStateObservable so it runs
     * once that replay connects; afterwards it runs at once. In either path a disconnected handler
     * fails the request with "Unable to send request" and assigns no rid.
     */
    public synchronized void request(final WsMessage.Target target, final Request data, final ApiRequest apiRequest) {
        if (!mIsStarted) {
            // Defer sending until the first connection state has been received
            mStateObservable.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean state) {
                    if (!mIsConnected) {
                        apiRequest.onError("Unable to send request");
                        return;
                    }
                    // The rid is registered before the message goes out, so an immediate reply can
                    // already find its ApiRequest.
                    long requestId = RID.getAndIncrement();
                    mApiRequests.put(requestId, apiRequest);
                    WsMessage message = WsMessage.request(target, apiRequest.getAction(), data, requestId, apiRequest.getVersion());
                    mWsClient.request(message);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable t) {
                    Log.e(TAG, "Failed to send request: " + t.getMessage());
                }
            });
        } else {
            if (!mIsConnected) {
                apiRequest.onError("Unable to send request");
                return;
            }
            long requestId = RID.getAndIncrement();
            mApiRequests.put(requestId, apiRequest);
            WsMessage message = WsMessage.request(target, apiRequest.getAction(), data, requestId, apiRequest.getVersion());
            mWsClient.request(message);
        }
    }

    /**
     * Putting a sid that is already present replaces the earlier handler without completing it.
     */
    public void subscribe(long sid, ApiSubscribe apiSubscribe) {
        mApiSubscribes.put(sid, apiSubscribe);
    }

    public void unsubscribe(long sid) {
        ApiSubscribe sub = mApiSubscribes.get(sid);
        if (sub == null) {
            Log.e(TAG, "Subscription not found for sid = " + sid);
            return;
        }
        // The subscriber is completed before its entry is removed.
        sub.onComplete();
        mApiSubscribes.remove(sid);
    }

    /**
     * An error takes precedence over a body. If both are null, no callback fires, yet the entry is
     * still removed, so each rid gets at most one delivery.
     */
    private void response(WsMessage message) {
        ApiRequest request = mApiRequests.get(message.rid);
        if (request == null) {
            Log.e(TAG, "Response not found for rid = " + message.rid);
            return;
        }
        if (message.error != null) {
            request.onErrorMessage(message.error.toString());
        } else if (message.body != null) {
            request.onResponse(message.body.toString());
        }
        mApiRequests.remove(message.rid);
    }

    /**
     * Subscription entries stay registered after each event. When a message carries both parts,
     * the body reaches onNext before the error reaches onErrorMessage; events for unknown sids are
     * logged and dropped.
     */
    private void event(WsMessage message) {
        ApiSubscribe sub = mApiSubscribes.get(message.sid);
        if (sub == null) {
            Log.e(TAG, "Subscription not found for sid = " + message.sid);
            return;
        }
        if (message.body != null) {
            sub.onNext(message.body.toString());
        }
        if (message.error != null) {
            sub.onErrorMessage(message.error.toString());
        }
    }

    public synchronized void disconnect() {
        // Dropping the state subscription first stops the client's own disconnect from feeding
        // further states into this handler.
        if (connectionStateSubscription != null && !connectionStateSubscription.isUnsubscribed()){
            connectionStateSubscription.unsubscribe();
            connectionStateSubscription = null;
        }
        // If no state ever arrived, connecting the replay lets deferred requests run; with
        // mIsConnected still false, each of them fails instead of waiting.
        if (!mIsStarted) {
            mIsStarted = true;
            mStateObservable.connect();
        }
        cancelRequests();
        mWsClient.disconnect();
        mWsClient = null;
    }

    @Override
    public void onWsCallback(WsMessage message) {
        // Only RESPONSE and EVENT are dispatched; a REQUEST message falls through and is ignored.
        switch (message.type) {
            case RESPONSE:
                response(message);
                break;
            case EVENT:
                event(message);
                break;
        }
    }

    @Override
    public void onError(String message) {
        // Client errors are only logged; pending requests and subscriptions are left as they are.
        Log.e(TAG, message);
    }

}
