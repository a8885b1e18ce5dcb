/*
 * Streams trader's-choice data for one asset triad. It builds a new TradersChoiceReq from the same
 * triad for both the live subscription and the last-data request, and uses one action for both.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.TradersChoice;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.request.Request;
import gtt.android.apps.bali.model.request.TradersChoiceReq;
import gtt.android.apps.bali.model.ws_api.Action;

public class TradersChoiceSub extends AbstractSubscription<TradersChoice> {

    /**
     * Set once at construction; both request bodies are built from it.
     */
    private Triad mTriad;



    public TradersChoiceSub(Triad assetTriad) {
        super(TradersChoice.class);
        mTriad = assetTriad;
    }

    @Override
    public Request getSubscribeRequest() {
        return new TradersChoiceReq(mTriad);
    }

    @Override
    public Request getLastDataRequest() {
        return new TradersChoiceReq(mTriad);
    }

    @Override
    public String getAction() {
        return Action.TRADERS_CHOICE;
    }

    @Override
    public String getLastDataAction() {
        return Action.TRADERS_CHOICE;
    }
}
