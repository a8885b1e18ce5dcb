/*
 * Binds bonus bank series updates to the shared subscription flow, with one action used for both
 * the live subscription and the last-data request.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.BonusBankSeries;
import gtt.android.apps.bali.model.ws_api.Action;

public class BonusBankSeriesSub extends AbstractSubscription<BonusBankSeries> {

    public BonusBankSeriesSub() {
        super(BonusBankSeries.class);
    }

    @Override
    public String getAction() {
        return Action.BONUS_BANK_SERIES;
    }

    @Override
    public String getLastDataAction() {
        return Action.BONUS_BANK_SERIES;
    }
}
