/*
 * Delivers a long-lived subscription stream to an RxJava subscriber. Each incoming JSON message is
 * decoded to the target type and emitted without completing, and onComplete ends the stream. A
 * server error message becomes onError carrying the error code, while a transport error is only
 * logged.
 */
package gtt.android.apps.bali.model.ws_api;

import android.util.Log;

import gtt.android.apps.bali.model.dto.Error;
import gtt.android.apps.bali.utils.MapperUtils;

import rx.Subscriber;

public class ApiSubscribe<T> {
    private static final String TAG = "ApiRequest";

    private final Class<T> mType;

    private final Subscriber<? super T> mSubscriber;


    public ApiSubscribe(Class<T> type, Subscriber<? super T> subscriber) {
        this.mType = type;
        mSubscriber = subscriber;
    }



    public void onNext(String data) {
        T response = MapperUtils.readData(data, mType);
        mSubscriber.onNext(response);
    }

    public void onComplete(){
        mSubscriber.onCompleted();
    }


    public void onError(String error) {
        Log.e(TAG, "Subscription error: Type = " + mType.getName() + " Message = " + error);
    }


    public void onErrorMessage(String errorMessage) {
        Error r = MapperUtils.readData(errorMessage, Error.class);
        mSubscriber.onError(new Throwable(r.code));
    }
}
