/*
 * Runs the demo bonus promo on the trading screen. The constructor picks the starting stage from
 * preferences. run does nothing while the settings say disabled; otherwise it builds the stage
 * chain once and advances it. The chain goes from first win, to required wins reached, to payout,
 * to completed, each stage with its handler, and CommonPromoAction saves progress as stages
 * finish.
 */
package gtt.android.apps.bali.view.promo.demo_sta_bonus;

import gtt.android.apps.bali.AppPreferences;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.presenter.TradingPresenter;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.promo.CommonPromoAction;
import gtt.android.apps.bali.view.promo.PromoAction;
import gtt.android.apps.bali.view.promo.StageHandler;
import gtt.android.apps.bali.view.trading.TradingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Main {
    /**
     * Sent with the payout request by DefaultStaPayer.
     */
    public static final String ACTION_NAME = "demo_wins";
    private TradingView view;
    private PromoAction action;
    private AppPreferences preferences;
    private Stage stage;
    private StaDemoBonusSettings settings;
    private OrderManager orderManager;
    private boolean isDemo;
    private BaliClient client;
    private BaliActivity activity;
    private TradingPresenter tradingPresenter;

    public Main(TradingView view,
                AppPreferences preferences,
                StaDemoBonusSettings settings,
                OrderManager orderManager,
                boolean isDemo,
                BaliClient client,
                BaliActivity activity,
                TradingPresenter tradingPresenter) {
        this.preferences = preferences;
        // With no saved stage, the promo starts at the first order.
        this.stage = preferences.getStaDemoBonusStage();
        if (stage == null) {
            stage = Stage.FIRST_ORDER;
        }
        this.view = view;
        this.settings = settings;
        this.orderManager = orderManager;
        this.isDemo = isDemo;
        this.client = client;
        this.activity = activity;
        this.tradingPresenter = tradingPresenter;
    }

    public void run() {
        // The enabled flag is checked on every run, not only the first.
        if (!isEnable()) {
            return;
        }
        get().nextStage();
    }

    private boolean isEnable() {
        return settings.enabled;
    }

    /**
     * The saved stage is read only in the constructor; after the first run the action keeps its
     * own position.
     */
    private PromoAction get() {
        if (action == null) {
            create();
        }
        return action;
    }

    private void create() {
        Stage first_order_stage = Stage.FIRST_ORDER;
        Stage condition_done_stage = Stage.CONDITION_DONE;
        Stage payed_out_stage = Stage.STA_PAYED_OUT;
        Stage completed_stage = Stage.COMPLETED;

        Map<Stage, StageHandler> map = new HashMap<>();
        List<Stage> order = new ArrayList<>();

        map.put(first_order_stage, new FirstOrderHandler(orderManager, view));
        map.put(condition_done_stage, new ConditionDoneHandler(orderManager, view, ConditionDoneHandler.COUNT));
        map.put(payed_out_stage, new StaPayedOutHandler(view, isDemo, new DefaultStaPayer(client), activity, tradingPresenter,
                preferences));
        // Completion always succeeds, so reaching it ends the chain in the same call.
        map.put(completed_stage, new StageHandler() {
            @Override
            public boolean handle() {
                return true;
            }
        });
        // The list sets the order in which stages are walked; the map only finds each stage's
        // handler.
        order.add(first_order_stage);
        order.add(condition_done_stage);
        order.add(payed_out_stage);
        order.add(completed_stage);
        action = new CommonPromoAction<>(map, order, stage, preferences);
    }


}
