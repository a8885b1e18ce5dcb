/*
 * Ties one request/response exchange to an RxJava subscriber. It carries the expected result type,
 * the action name and a fixed version of 1. Its three callbacks turn a JSON response, a transport
 * error or a server error message into onNext/onCompleted or onError on that subscriber.
 */
package gtt.android.apps.bali.model.ws_api;

import android.util.Log;

import gtt.android.apps.bali.model.dto.Error;
import gtt.android.apps.bali.utils.MapperUtils;

import rx.Subscriber;

public class ApiRequest<T> {

    private static final String TAG = "ApiRequest";
    private static final Integer VERSION = 1;

    private final Class<T> mType;
    private final String mAction;
    /**
     * Every request reports the same version, taken from the shared constant.
     */
    private final Integer mVersion = VERSION;

    private final Subscriber<? super T> mSubscriber;


    public ApiRequest(Class<T> type, String action, Subscriber<? super T> subscriber) {
        this.mType = type;
        this.mAction = action;
        mSubscriber = subscriber;

    }

    public Class<T> getType() {
        return mType;
    }

    public String getAction() {
        return mAction;
    }

    public Integer getVersion() {
        return mVersion;
    }

    public void onResponse(String data) {
        // The JSON text is decoded into the requested type with MapperUtils, then that one value
        // is emitted and the stream completed, so a request observable yields a single item.
        T response = MapperUtils.readData(data, mType);
        mSubscriber.onNext(response);
        mSubscriber.onCompleted();
    }


    public void onError(String error) {
        Log.e(TAG, "Request error: Type = " + mType.getName() + " Action = " + mAction + " Message = " + error);

        // A transport error is passed to the subscriber as a throwable carrying the error text.
        mSubscriber.onError(new Throwable(error));
    }

    public void onErrorMessage(String errorMessage) {
        // The server's error body is decoded to Error, and its code becomes the throwable's
        // message that the subscriber receives.
        Error r = MapperUtils.readData(errorMessage, Error.class);
        mSubscriber.onError(new Throwable(r.code));
        mSubscriber.onCompleted();
    }
}
