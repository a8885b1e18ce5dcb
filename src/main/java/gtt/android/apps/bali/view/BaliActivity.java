/*
 * Hosts the main trading screen, which has a locked drawer, a toolbar that shows either a title or
 * account figures, a content container and a bottom sheet of open options. Navigation goes through
 * dispatch, which normalizes the route in checkRoute and passes it to a Router that keeps the
 * active route. The bottom-sheet callback, back handling, state saving and onPostResume all read
 * that route. setOptions enables the sheet only when the option count is non-zero, and a tap on
 * the count strip toggles the sheet between collapsed and expanded. Lifecycle flags decide when
 * fragments are built and when the client is initialized or reset, and a static INSTANCE exposes
 * the live activity to other code.
 */
package gtt.android.apps.bali.view;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.analytics.TrackingTags;
import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.presenter.TradingPresenter;
import gtt.android.apps.bali.routing.Router;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.ResourcesUtils;
import gtt.android.apps.bali.view.navigation.NavigationFragment;
import gtt.android.apps.bali.view.trading.StaDemoBonusPayedDialog;
import gtt.android.apps.bali.view.widget.BaliBottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import static android.support.design.widget.BottomSheetBehavior.STATE_COLLAPSED;
import static android.support.design.widget.BottomSheetBehavior.STATE_EXPANDED;
import static gtt.android.apps.bali.routing.Router.Route.OPTIONS;
import static gtt.android.apps.bali.routing.Router.Route.TRADING;

public class BaliActivity extends BaseActivity {

    private static final String TAG = "BaliActivity";

    /**
     * Bundle keys for saved state; IS_DEMO is also checked as an intent extra, by presence only.
     */
    private static final String IS_LOADED = "is_loaded";
    private static final String IS_DEMO = "is_demo";
    private static final String ACTIVE_ROUTE = "active_route";

    @BindView(R.id.container)
    protected ViewGroup mContainer;
    @BindView(R.id.nav_container)
    protected ViewGroup mNavContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinator;
    @BindView(R.id.balance_txt)
    TextView mBalance;
    @BindView(R.id.bonus_txt)
    TextView mBonus;
    @BindView(R.id.sta_txt)
    TextView mSta;
    @BindView(R.id.bonus_img)
    ImageView mBonusImg;
    @BindView(R.id.sta_img)
    ImageView mStaImg;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.account_data_layout)
    View mDataLayout;
    @BindView(R.id.options_container)
    View mOptionsContainer;
    @BindView(R.id.options_count)
    TextView mOptionsCount;
    @BindView(R.id.options_count_layout)
    ViewGroup mOptionsCountLayout;
    @BindView(R.id.up_arrow)
    ImageView mUpArrow;
    @BindView(R.id.bottom_sheet)
    View mBottomSheet;

    protected int chartType = -1;
    protected boolean candleIsBar = true;
    private boolean mIsDemo = false;
    /**
     * When false, the next onPause skips resetting the client once and then sets this back to
     * true; it is set through setReset.
     */
    private boolean reset = true;

    /**
     * Created in setupBottomSheet; setOptions, checkRoute, setBottomSheetState and onBackPressed
     * all dereference it.
     */
    private BaliBottomSheetBehavior mBehavior;
    /**
     * False until the first onPostResume. After that, onResume initializes the client and
     * onPostResume re-dispatches the active route.
     */
    private boolean mIsLoaded = false;
    /**
     * True when onCreate received a saved state Bundle.
     */
    private boolean mIsRestored = false;
    /**
     * Last count given to setOptions; zero means the sheet is disabled and the count strip is
     * hidden.
     */
    private int mOpenOptionsSize = 0;
    /**
     * Read once in onCreate; when the sheet is expanded in landscape, its background is left as it
     * was.
     */
    private int mOrientation;
    private Router mRouter;
    ActionBarDrawerToggle mDrawerToggle;

    /**
     * Set in onCreate and cleared by finishBaliActivity or when this instance is destroyed.
     */
    private static BaliActivity INSTANCE;

    /**
     * Filled by addToDialogs and walked by dismissActiveDialogs; nothing in this class removes
     * entries.
     */
    private List<DialogFragment> dialogs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bali;
    }

    /**
     * Clears the reference after finishing, so a second call does nothing.
     */
    public static void finishBaliActivity() {
        if (INSTANCE != null) {
            INSTANCE.finish();
            INSTANCE = null;
        }
    }

    /**
     * Returns null before any onCreate, after finishBaliActivity, or after the tracked instance is
     * destroyed.
     */
    public static BaliActivity get() {
        return INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The most recently created instance replaces any earlier reference.
        INSTANCE = this;
        mOrientation = ResourcesUtils.getOrientation(this);
        mRouter = new Router(this);
        // Demo mode comes from whether the extra exists, not from its value; on restore, the saved
        // boolean overrides it.
        mIsDemo = getIntent().hasExtra(IS_DEMO);
        mIsRestored = savedInstanceState != null;
        if (mIsRestored) {
            mIsDemo = savedInstanceState.getBoolean(IS_DEMO, false);
            String activeRoute = savedInstanceState.getString(ACTIVE_ROUTE, null);
            // The route is saved by enum name in onSaveInstanceState and rebuilt here with
            // valueOf; a missing entry leaves no active route.
            mRouter.setActiveRoute(activeRoute != null ? Router.Route.valueOf(activeRoute) : null);
        }

        setSupportActionBar(mToolbar);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.test, R.string.test);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // The drawer stays locked closed until enableDrawer unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.syncState();

        showTitle(false);

        // mIsLoaded is always false for a new instance, so in practice this runs only on a fresh
        // start; a restored activity relies on onPostResume to re-dispatch instead.
        if (!mIsLoaded && !mIsRestored) {
            initFragments();
        }

        // mBehavior must exist before anything that uses the sheet runs.
        setupBottomSheet();
        setupOptionsCountLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a fresh start, the first resume skips client init because mIsLoaded only turns true
        // in the onPostResume that follows. Later resumes, and any resume after a restore, call
        // init.
        if (!mIsLoaded && !mIsRestored) {
            return;
        }
        BaliApplication.get(this).getBaliClient().init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with setReset(false), this skips exactly one reset.
        if (reset) {
            BaliApplication.get(this).getBaliClient().reset();
        } else {
            reset = true;
        }
    }

    private void setupOptionsCountLayout() {
        mOptionsCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the sheet exists and at least one option is open.
                if (mBehavior == null || mOpenOptionsSize <= 0) return;

                int state = mBehavior.getState();
                int nextState;
                switch (state) {
                    case STATE_COLLAPSED:
                        nextState = STATE_EXPANDED;
                        break;
                    case STATE_EXPANDED:
                        nextState = STATE_COLLAPSED;
                        break;
                    // Dragging or settling states are ignored, so a tap during an animation does
                    // not change the target state.
                    default:
                        return;
                }

                mBehavior.setState(nextState);
            }
        });
    }

    private void setupBottomSheet() {
        mBehavior = BaliBottomSheetBehavior.from(mBottomSheet);
        mBehavior.setBottomSheetCallback(new BaliBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // While setOptions(0) keeps the behavior disabled, any move away from collapsed is
                // pushed back, and the toolbar is not changed.
                if (!mBehavior.isEnabled() && newState != STATE_COLLAPSED) {
                    mBehavior.setState(STATE_COLLAPSED);
                    return;
                }

                if (newState == STATE_EXPANDED) {
                    setTitle(getString(R.string.options_list_title));
                    mUpArrow.setVisibility(View.VISIBLE);
                    mOptionsCount.setVisibility(View.GONE);
                    trackScreen(TrackingTags.OPEN_OPTIONS, mIsDemo);
                    // In landscape, this returns before the background is touched, so it keeps
                    // whatever color it had.
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return;
                    }

                    // In portrait, an expanded sheet gets a fully transparent background (color
                    // 0).
                    mBottomSheet.setBackgroundColor(0);
                } else if (newState == STATE_COLLAPSED) {
                    // Collapsing on any route other than TRADING leaves the toolbar as it is and
                    // also skips the background reset below.
                    if (mRouter.getActiveRoute() != TRADING) return;

                    mUpArrow.setVisibility(View.GONE);
                    mOptionsCount.setVisibility(View.VISIBLE);
                    trackScreen(TrackingTags.TRADING, mIsDemo);
                    mTitle.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);
                }

                // Collapsed (on TRADING), dragging, settling and other non-expanded states all get
                // the dark background back.
                if (newState != STATE_EXPANDED) {
                    mBottomSheet.setBackgroundColor(ResourcesUtils.getColor(BaliActivity.this, R.color.bg_black_light));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Hiding collapses the sheet first. The height is reset to the maximum on every call. The
     * count strip appears only if the sheet is visible and options are open: for example, VISIBLE
     * with 3 options shows it, and VISIBLE with 0 or any hidden value gives GONE.
     */
    public void setBottomSheetVisibility(int visibility) {
        boolean hidden = visibility != View.VISIBLE;
        if (hidden) {
            mBehavior.setState(STATE_COLLAPSED);
        }
        mBottomSheet.getLayoutParams().height = getBottomSheetMaximumHeight();
        mBottomSheet.setVisibility(visibility);

        if (hidden || mOpenOptionsSize == 0) {
            mOptionsCountLayout.setVisibility(View.GONE);
        } else {
            mOptionsCountLayout.setVisibility(visibility);
        }
    }

    /**
     * Calls setState only when the state would actually change.
     */
    public void setBottomSheetState(int state) {
        if (mBehavior.getState() != state) {
            mBehavior.setState(state);
        }
    }

    /**
     * Routes to TRADING as a first init, then places a new navigation fragment in the drawer
     * container.
     */
    private void initFragments() {
        mRouter.dispatch(TRADING, true);
        setFragment(mNavContainer.getId(), NavigationFragment.newInstance(), "NavigationFragment");
    }

    public void enableDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


    public void setContentFragment(Fragment fragment, String tag) {
        setFragment(mContainer.getId(), fragment, tag);
    }

    public void setBottomFragment(Fragment fragment, String tag) {
        setFragment(mOptionsContainer.getId(), fragment, tag);

    }

    /**
     * The title and the account data layout are shown one at a time; setAccount switches back to
     * the account data.
     */
    public void setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mDataLayout.setVisibility(View.GONE);
        mTitle.setText(title);
    }

    /**
     * Balance shows net equity formatted in the account currency. Bonus and sta, with their icons,
     * are hidden when their value is zero; sta is shown as an integer.
     */
    public void setAccount(Account account) {
        mTitle.setVisibility(View.GONE);
        mDataLayout.setVisibility(View.VISIBLE);

        mBalance.setText(FormatUtils.fixedMoney(account.net_equity, account.currency_id));
        if (account.bonus != 0) {
            mBonusImg.setVisibility(View.VISIBLE);
            mBonus.setVisibility(View.VISIBLE);
            mBonus.setText(FormatUtils.fixedMoney(account.bonus, account.currency_id));
        } else {
            mBonusImg.setVisibility(View.GONE);
            mBonus.setVisibility(View.GONE);
        }

        if (account.sta != 0) {
            mStaImg.setVisibility(View.VISIBLE);
            mSta.setVisibility(View.VISIBLE);
            mSta.setText(FormatUtils.intNumber(account.sta));
        } else {
            mStaImg.setVisibility(View.GONE);
            mSta.setVisibility(View.GONE);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void hideAccountData() {
        mDataLayout.setVisibility(View.GONE);
    }

    /**
     * The sheet is always made visible and the count text always updated. Worked cases: 3 after 0
     * enables the sheet and strip; 3 after 3 returns early with only the text refreshed; 0
     * disables and collapses the sheet and makes the strip INVISIBLE, keeping its space.
     */
    public void setOptions(int size) {
        mBottomSheet.setVisibility(View.VISIBLE);
        mOptionsCount.setText(FormatUtils.intNumber(size));
        if (size == 0) {
            mBehavior.setEnabled(false);
            if (mBehavior.getState() != STATE_COLLAPSED) {
                mBehavior.setState(STATE_COLLAPSED);
            }
            mOptionsCountLayout.setVisibility(View.INVISIBLE);
            mOptionsCountLayout.setEnabled(false);
            mOpenOptionsSize = size;
            return;
        }

        // This early return comes after the count text is set, so a repeated size still refreshes
        // the text.
        if (mOpenOptionsSize == size) return;

        mOpenOptionsSize = size;
        mBehavior.setEnabled(true);
        mOptionsCountLayout.setVisibility(View.VISIBLE);
        mOptionsCountLayout.setEnabled(true);
    }

    /**
     * This form always closes the drawer after routing.
     */
    public void dispatch(Router.Route route, boolean firstInit) {
        dispatch(route, firstInit, true);
    }

    public void dispatch(Router.Route route, boolean firstInit, boolean closeDrawer) {
        route = checkRoute(route);
        mRouter.dispatch(route, firstInit);
        if (closeDrawer) {
            closeDrawer();
        }
    }

    /**
     * Unlike the other overloads, this one passes params to the Router and leaves the drawer open.
     */
    public void dispatch(Router.Route route, boolean firstInit, Bundle params) {
        route = checkRoute(route);
        mRouter.dispatch(route, firstInit, params);
    }

    /**
     * OPTIONS becomes TRADING, and that path returns before the collapse check. Routing to TRADING
     * while the sheet is expanded collapses it first.
     */
    private Router.Route checkRoute(Router.Route route) {
        if (route == OPTIONS) {
            return TRADING;
        } else if (route == TRADING && mBehavior.getState() == STATE_EXPANDED) {
            mBehavior.setState(STATE_COLLAPSED);
        }
        return route;
    }

    /**
     * Hides the account figures and closes the drawer, then rebuilds the trading route and
     * navigation fragment as on first start.
     */
    public void reload() {
        hideAccountData();
        closeDrawer();
        initFragments();
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Back is handled in this order: close the drawer, then collapse the sheet, then leave the
     * activity from TRADING after clearing the SDK, and otherwise return to TRADING.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else if (mBehavior.getState() == STATE_EXPANDED) {
            mBehavior.setState(STATE_COLLAPSED);
        } else if (mRouter.getActiveRoute() == TRADING) {
            BaliApplication.get(this).clearAlrevoSdk();
            super.onBackPressed();
        } else {
            mRouter.dispatch(TRADING, false);
        }
    }

    public void setReset(boolean doReset) {
        reset = doReset;
    }

    /**
     * The first post-resume after creation (fresh or restored) only marks the activity as loaded.
     * Each later one re-dispatches the active route as a first init and replaces the navigation
     * fragment.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!mIsLoaded) {
            mIsLoaded = true;
            return;
        }

        Router.Route activeRoute = mRouter.getActiveRoute();
        if (activeRoute != null) {
            dispatch(activeRoute, true);
            setFragment(mNavContainer.getId(), NavigationFragment.newInstance(), "NavigationFragment");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so destroying an older instance does
        // not clear a newer one's reference.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_LOADED, mIsLoaded);
        outState.putBoolean(IS_DEMO, mIsDemo);
        // The route is stored by enum name so that onCreate can rebuild it with valueOf.
        outState.putString(ACTIVE_ROUTE, mRouter.getActiveRoute().name());
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a long-duration snackbar anchored to the coordinator, with one action button.
     */
    public synchronized void snackMessage(String message, String action, View.OnClickListener listener) {
        Snackbar.make(mCoordinator, message, Snackbar.LENGTH_LONG)
                .setAction(action, listener)
                .show();
    }

    public void startAuthActivity() {
        BaliApplication.get(this).getBaliClient().startAuthActivity();
    }

    /**
     * Height is the visible window frame minus the toolbar. For example, top 72, bottom 1920 and
     * toolbar 168 give 1920 - 168 - 72 = 1680.
     */
    private int getBottomSheetMaximumHeight() {
        int toolbarHeight = mToolbar.getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom - toolbarHeight - rect.top;
    }

    /**
     * Dismisses every registered dialog whose tag differs from dialogTag, including dialogs with a
     * null tag. dialogTag must be non-null because equals is called on it.
     */
    public void dismissActiveDialogs(String dialogTag) {
        for (DialogFragment dialog : dialogs) {
            if (!dialogTag.equals(dialog.getTag())) {
                dialog.dismiss();
            }
        }
    }

    public void addToDialogs(DialogFragment dialogFragment) {
        dialogs.add(dialogFragment);
    }

    /**
     * Shows the dialog under a fixed tag through the support fragment manager.
     */
    public void showDemoStaBonusPaidPopup(StaDemoBonusOperation bonus, TradingPresenter presenter) {
        StaDemoBonusPayedDialog dialog = StaDemoBonusPayedDialog.getInstance(bonus, presenter);
        dialog.show(getSupportFragmentManager(), "sta_demo_bonus_payed_dialog");
    }

    /**
     * Any enter or exit animation passed in is replaced by 0, so transitions requested this way
     * run with no custom animation.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(0, 0);
    }
}
