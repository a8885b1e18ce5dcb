/*
 * Wraps a WsApiHandler connection in RxJava observables. One-shot requests become observables that
 * send an ApiRequest carrying their subscriber once subscribed. A subscription is set up by asking
 * the server for a sid and then binding that sid's pushed stream into an AbstractSubscription.
 * Each observable does its work on the io scheduler and delivers results on the Android main
 * thread. subscribe can also fetch the last value first and push it straight into the
 * subscription.
 */
package gtt.android.apps.bali.model.ws_api;

import android.util.Log;

import gtt.android.apps.bali.model.dto.SubscriptionData;
import gtt.android.apps.bali.model.request.Request;
import gtt.android.apps.bali.model.subscription.AbstractSubscription;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class AbstractApi {

    private static final String TAG = "AbstractApi";

    private static final String SUBSCRIPTION_PREFIX = "+";

    private WsApiHandler mWsApiHandler;

    /**
     * Set only by disconnect; isConnected reports its inverse, not the live socket state.
     */
    private boolean mIsDisconnected;


    public AbstractApi(String wsUrl, String userAgent){
        mWsApiHandler = new WsApiHandler(wsUrl, userAgent);
        mIsDisconnected = false;
    }

    /**
     * Closes the ws connection once
     */
    public Observable<Boolean> disconnect(){
       return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The flag makes the handler close only on the first disconnect; later calls skip
                // the close but still emit true and complete.
                if(!mIsDisconnected){
                    mWsApiHandler.disconnect();
                    mIsDisconnected = true;
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isConnected(){
        return !mIsDisconnected;
    }
    /**
     * Method to send request without body of DTO
     * @param request
     */
    protected void sendRequest(ApiRequest request){
        sendRequest(request, null);

    }

    protected void sendRequest(ApiRequest request, Request req){
        // Every message goes out with the REQUEST target; req is null for actions without a body.
        mWsApiHandler.request(WsMessage.Target.REQUEST, req, request);
    }

    protected <T> Observable<T> request(final Class<T> type, final String action) {
        return request(type, action, null);
    }

    protected <T> Observable<T> request(final Class<T> type, final String action, final Request request) {

        // Nothing is sent until the returned observable is subscribed, because the send happens
        // inside the OnSubscribe callback.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                // The ApiRequest holds this subscriber, so its onResponse, onError or
                // onErrorMessage callbacks later feed this observable.
                sendRequest(new ApiRequest<>(type, action, subscriber), request);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void removeSubscription(long sid){
        mWsApiHandler.unsubscribe(sid);
    }

    public void subscribe(AbstractSubscription subscription){

        // The last-data request is started before the subscription request. Both run
        // asynchronously, so their replies can arrive in either order.
        if(subscription.needRequestLastData()){
            requestLastData(subscription);
        }
        initSubscription(subscription);
    }

    //get rx Observable with subscription data
    protected <T> Observable<T> createSubscribeObservable(final Class<T> type, final long sid) {
        // The handler gets an ApiSubscribe wrapping this subscriber under the sid, so each pushed
        // message for that sid is decoded to type and emitted. The registration happens when the
        // observable is subscribed, which initObservable does at once.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                mWsApiHandler.subscribe(sid, new ApiSubscribe<>(type, subscriber));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Requests the subscription on the server and binds its data stream to the given subscription
     */
    protected <T> void initSubscription(final AbstractSubscription<T> sub) {
        final String action = sub.getAction();

        // The subscribe action is the plain action with a + prefix, so for example rate becomes
        // +rate. The reply is parsed as SubscriptionData to get the server's sid.
        Observable<SubscriptionData> response = request(SubscriptionData.class, SUBSCRIPTION_PREFIX + action, sub.getSubscribeRequest());
        response.subscribe(new Action1<SubscriptionData>() {
            @Override
            public void call(SubscriptionData subscriptionData) {
                // The sid is stored first so it can later be passed to removeSubscription. Then
                // the sid's stream is bound into the subscription, which marks it subscribed and
                // emits on its state subject.
                sub.setSid(subscriptionData.sid);
                sub.initObservable(createSubscribeObservable(sub.getType(), subscriptionData.sid));

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the error is only logged. The subscription stays with isSubscribed
                // false, and its getObservable emits nothing because the state subject never
                // fires.
                Log.e(TAG, "Failed to init subscription"  +  throwable.getMessage());
            }
        });
    }


    protected <T> void requestLastData(final AbstractSubscription<T> sub) {

        // Uses the subscription's own type, last-data action and request body; the single reply is
        // pushed into the subscription's subject through onNext.
        Observable<T> response = request(sub.getType(), sub.getLastDataAction(), sub.getLastDataRequest());
        response.subscribe(new Action1<T>() {
            @Override
            public void call(T data) {
                sub.onNext(data);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Failed to request last data for subscription");
            }
        });

    }


    /**
     * Indicator about ws connection state.
     */
    public Observable<Boolean> connectionState(){
        return mWsApiHandler.getConnectionState();
    }
}
