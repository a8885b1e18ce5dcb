/*
 * Sends option events through a PUBLISH subject, so an observer sees only items emitted after it
 * subscribes, and it defines no last-data action.
 */
package gtt.android.apps.bali.model.subscription;

import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.ws_api.Action;

public class OptionSub extends AbstractSubscription<Option> {

    public OptionSub() {
        super(Option.class, SubjectType.PUBLISH);
    }

    @Override
    public String getAction() {
        return Action.OPTION;
    }

    @Override
    public String getLastDataAction() {
        return null;
    }

}
