package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.request.Request;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Base for one server data stream of type T. Data arrives either from the live stream bound in
 * initObservable or from a one-off last-data reply pushed through onNext.
 */
public abstract class AbstractSubscription<T> {

    private long sid;
    private Class<T> mType;
    private boolean mRequestLastData = true;
    private boolean mNeedReconnect = false;
    private boolean mIsSubscribed = false;
    private Subject<T, T> mSubject;
    private Subscription mSub;
    private Subject<Boolean, Boolean> mStateSubject =  BehaviorSubject.create();

    public enum SubjectType {BEHAVIOR,  PUBLISH}




    public AbstractSubscription(Class<T> type){
        mType = type;
        // A behavior subject replays the latest value, so a late observer gets the current state
        // at once.
        mSubject = BehaviorSubject.create();
    }

    public AbstractSubscription(Class<T> type, SubjectType subjectType){
        mType = type;
        // Both enum values assign mSubject, so it is never left null after construction.
        switch (subjectType){
            case BEHAVIOR:
                mSubject = BehaviorSubject.create();

                break;
            case PUBLISH:
                mSubject = PublishSubject.create();
                break;
        }

    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public abstract String getAction();

    public abstract String getLastDataAction();

    //no request data by default
    public Request getSubscribeRequest(){
        return null;
    }

    //no request data by default
    public Request getLastDataRequest(){
        return null;
    }

    /**
     * Init subscription state
     * @param observable
     */
    public void initObservable(Observable<T> observable){

        // The subject subscribes to the server stream, so values pushed through onNext and values
        // from the stream reach the same observers.
        mSub = observable.subscribe(mSubject);
        // This emission is what makes getObservable start relaying mSubject, so observers attached
        // before the server confirmed get data too.
        mStateSubject.onNext(true);
        mIsSubscribed = true;
    }


    /**
     * Do not store here,
     * you should subscribe every time you want to use it,
     * cause subscription may be canceled and restored it must be existed until onDestroy method
     * shouldn't rely on instances cause they can be destroyed
     * @return rx Observable
     */
    public Observable<T> getObservable(){
        // Each state emission maps to mSubject again, so observers that subscribed before
        // initObservable still attach once the state turns true.
        return mStateSubject.flatMap(new Func1<Boolean, Observable<T>>() {
            @Override
            public Observable<T> call(Boolean aBoolean) {
                return mSubject;
            }
        });
    }

    public boolean isSubscribed(){
        return mIsSubscribed;
    }

    public void onDestroy() {
        // Throws NullPointerException if initObservable never ran or onDestroy is called twice,
        // since mSub is then null.
        mSub.unsubscribe();
        mSub = null;
        mSubject = null;

    }

    /**
     * Use it only when this subscription real time data was parsed to DTO
     * @param data
     */
    public void onNext(T data){
        // Throws NullPointerException after onDestroy, because mSubject is then null.
        mSubject.onNext(data);
    }

    public void setRequestLastData(boolean request){
        mRequestLastData = request;
    }

    public boolean needRequestLastData(){
        return mRequestLastData;

    }

    public Class<T> getType() {
        return mType;
    }


    public void setNeedReconnect(boolean needReconnect){
        mNeedReconnect = needReconnect;
    }

    public boolean needReconnect(){
        return mNeedReconnect;
    }

}
