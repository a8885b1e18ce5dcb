/*
 * Streams barrier data for one asset triad. Each call wraps the triad in a new BarrierReq for both
 * the subscribe and last-data requests, and the last-data request uses its own barrier/last
 * action.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.request.BarrierReq;
import gtt.android.apps.bali.model.request.Request;
import gtt.android.apps.bali.model.ws_api.Action;

public class BarrierSub extends AbstractSubscription<Barrier> {

    /**
     * Set once at construction; every request body is built from it.
     */
    private Triad mTriad;

    public BarrierSub(Triad assetTriad) {
        super(Barrier.class);
        mTriad = assetTriad;
    }

    @Override
    public Request getSubscribeRequest() {
        return new BarrierReq(mTriad);
    }

    @Override
    public Request getLastDataRequest() {
        return new BarrierReq(mTriad);
    }


    @Override
    public String getAction() {
        return Action.BARRIER;
    }

    @Override
    public String getLastDataAction() {
        return Action.BARRIER_LAST;
    }
}
