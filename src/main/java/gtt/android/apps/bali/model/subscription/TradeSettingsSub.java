/*
 * Binds trade settings updates to the shared subscription flow, with one action used for both the
 * live subscription and the last-data request.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.ws_api.Action;

public class TradeSettingsSub extends AbstractSubscription<TradeSettings> {

    public TradeSettingsSub() {
        super(TradeSettings.class);
    }



    @Override
    public String getAction() {
        return Action.TRADE_SETTINGS;
    }

    @Override
    public String getLastDataAction() {
        return Action.TRADE_SETTINGS;
    }
}
