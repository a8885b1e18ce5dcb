package gtt.android.apps.bali.routing;

import android.os.Bundle;

import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.account_create.AccountCreateActivity;
import gtt.android.apps.bali.view.history.HistoryFragment;
import gtt.android.apps.bali.view.indicator.IndicatorActivity;
import gtt.android.apps.bali.view.options.OptionsFragment;
import gtt.android.apps.bali.view.trading.TradingFragment;

import java.lang.ref.WeakReference;

/**
 * Maps each Route to a screen change on a BaliActivity held by weak reference, so the router does
 * not keep the activity alive. dispatch skips a route that is already active unless forced, then
 * switches the screen and records the route. getActiveRoute reports TRADING until a route is
 * recorded. HISTORY, TRADING and OPTIONS swap fragments, while the other routes start activities.
 */
public class Router {

    private static final String CREATE_ACCOUNT = "create_account";
    private WeakReference<BaliActivity> mBaliActivity;
    private Route mActiveRoute;

    public Router (BaliActivity activity){
        mBaliActivity = new WeakReference<>(activity);
    }

    public void dispatch(Route route, boolean force){
        dispatch(route, force, null);
    }

    public void dispatch(Route route, boolean force, Bundle bundle){
        // Example: with HISTORY active, dispatch(HISTORY, false) returns at once, while
        // dispatch(HISTORY, true) builds a new HistoryFragment.
        if (mActiveRoute == route && !force) return;
        switchFragment(route, bundle);
        // Recorded only after switchFragment returns, so if it throws, the previous route stays
        // active.
        mActiveRoute = route;
    }

    public Route getActiveRoute() {
        if (mActiveRoute == null) return Route.TRADING;
        else return mActiveRoute;
    }

    /**
     * Records a route without switching any screen; a later dispatch of that route without force
     * then does nothing.
     */
    public void setActiveRoute(Route route) {
        mActiveRoute = route;
    }

    private void switchFragment(Route route){
        switchFragment(route, null);
    }

    /**
     * Only the INDICATOR case passes the bundle on; all the other cases ignore it.
     */
    private void switchFragment(Route route, Bundle bundle){
        switch (route){
            // TRADING and OPTIONS install the same content and bottom fragments; they differ only
            // in the content tag and in the route that dispatch records.
            case TRADING:
                mBaliActivity.get().setContentFragment(TradingFragment.newInstance(), route.toString());
                mBaliActivity.get().setBottomFragment(OptionsFragment.newInstance(), Router.Route.OPTIONS.toString());
                break;
            case OPTIONS:
                mBaliActivity.get().setContentFragment(TradingFragment.newInstance(), route.toString());
                mBaliActivity.get().setBottomFragment(OptionsFragment.newInstance(), Router.Route.OPTIONS.toString());
                break;
            case HISTORY:
                mBaliActivity.get().setContentFragment(HistoryFragment.newInstance(), route.toString());
                break;
            // AUTH and EXIT both start the auth activity.
            case AUTH:
                mBaliActivity.get().startAuthActivity();
                break;
            case EXIT:
                mBaliActivity.get().startAuthActivity();
                break;
            case CREATE_ACCOUNT:
                mBaliActivity.get().startNewActivity(AccountCreateActivity.class);
                break;
            case INDICATOR:
                mBaliActivity.get().startNewActivity(IndicatorActivity.class, bundle);
                break;
        }
    }

    public enum Route {
        TRADING, OPTIONS, HISTORY, AUTH, EXIT, CREATE_ACCOUNT, INDICATOR
    }
}
