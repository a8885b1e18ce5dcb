/*
 * Streams rates for one asset id, sending RatesReq to subscribe and RateLastReq for the latest
 * value. It also counts observers: each getObservable call adds one, and each unsubscribe call
 * removes one and returns how many remain.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.request.RateLastReq;
import gtt.android.apps.bali.model.request.RatesReq;
import gtt.android.apps.bali.model.request.Request;
import gtt.android.apps.bali.model.ws_api.Action;

import rx.Observable;

public class RateSub extends AbstractSubscription<Rate> {


    private int mAssetId;

    private int mObserversCount = 0;

    /**
     * Use it for unsubscribe
     * @return number of active subscribers for this rate
     */
    public int unsubscribe(){
        // This is a pre-decrement, so with a count of 1 the call returns 0, which tells the caller
        // that no observers remain.
        return --mObserversCount;
    }

    @Override
    public Observable<Rate> getObservable() {
        // The count goes up on every call, even when the same caller asks again, so each call
        // needs a matching unsubscribe.
        mObserversCount ++;
        return super.getObservable();
    }

    public RateSub(int assetId){
        super(Rate.class);
        mAssetId = assetId;
    }

    @Override
    public Request getSubscribeRequest() {
        return new RatesReq(mAssetId);
    }

    @Override
    public Request getLastDataRequest() {
        return new RateLastReq(mAssetId);
    }


    @Override
    public String getAction() {
        return Action.RATE;
    }

    @Override
    public String getLastDataAction() {
        return Action.RATE_LAST;
    }


}
