/*
 * Walks a fixed list of stages, calling the current stage's handler and moving on while handlers
 * report success. Each stage reached is saved to preferences, so a later instance can resume from
 * it.
 */
package gtt.android.apps.bali.view.promo;

import gtt.android.apps.bali.AppPreferences;

import java.util.List;
import java.util.Map;

public class CommonPromoAction<T extends Enum> implements PromoAction {
    protected int current = 0;
    protected List<T> stagesOrder;
    protected Map<T, StageHandler> handlers;
    private AppPreferences preferences;

    public CommonPromoAction(Map<T, StageHandler> map, List<T> order, T stage, AppPreferences preferences) {
        stagesOrder = order;
        handlers = map;
        current = stagesOrder.indexOf(stage);
        this.preferences = preferences;
    }

    @Override
    public void nextStage() {
        // At the last index no handler runs: that stage is saved and the index moves past the end,
        // after which calls do nothing.
        if (current == stagesOrder.size() - 1) {
            preferences.saveStaDemoBonusStage(stagesOrder.get(current));
            current++;
            return;
        }
        if (current >= stagesOrder.size()) {
            return;
        }
        // With four stages from index 0, the first handler returns true, index 1 is saved, its
        // handler returns false and the loop stops.
        while (handlers.get(stagesOrder.get(current)).handle()) {
            current++;
            //handle last condition
            if (stagesOrder.size() <= current){
                return;
            }
            preferences.saveStaDemoBonusStage(stagesOrder.get(current));
        }
    }
}
