/*
 * Pays the bonus by sending an activation request tagged with Main's action name through the
 * client, and returns the client's observable for the caller to subscribe to.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.model.request.StaDemoBonusSettingsRequest;

import rx.Observable;

public class DefaultStaPayer implements StaPayer {

    private BaliClient client;

    public DefaultStaPayer(BaliClient client){

        this.client = client;
    }

    @Override
    public Observable<StaDemoBonusOperation> pay() {
        return client.staDemoBonusActivateRequest(new StaDemoBonusSettingsRequest(Main.ACTION_NAME));
    }
}
