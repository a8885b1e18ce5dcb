/*
 * Runs the side navigation menu. It shows the account balance, bonus and STA figures, the count of
 * open options, a turnover-bonus progress bar with its remaining time, and a countdown to the next
 * calendar event. Nothing is loaded until onResume creates a NavigationPresenter. The fragment
 * hides its content, asks the presenter to load data, and waits for the presenter to call back
 * through the NavigationView methods, starting with setData. From there it asks the presenter for
 * the account, bonus, options and timer updates, which arrive through the other callbacks. Menu
 * taps are logged with trackEvent and routed through the hosting BaliActivity's dispatch.
 */
package gtt.android.apps.bali.view.navigation;

import android.content.Intent;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.R;
import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.TurnoverBonus;
import gtt.android.apps.bali.presenter.NavigationPresenter;
import gtt.android.apps.bali.routing.Router;
import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.utils.LocaleUtils;
import gtt.android.apps.bali.utils.StringUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.BaliFragment;
import gtt.android.apps.bali.view.account_create.AccountCreateActivity;
import gtt.android.apps.bali.view.contacts.ContactsSdkActivity;
import gtt.android.apps.bali.view.navigation.calendar_events.EventTimer;
import gtt.android.apps.bali.view.navigation.calendar_events.TimerListener;
import gtt.android.apps.bali.view.navigation.calendar_events.interact.FlagResourceManager;
import gtt.android.apps.bali.view.navigation.calendar_events.model.viewmodel.CalendarEventViewModel;
import gtt.android.apps.bali.view.widget.BaliButton;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData;

public class NavigationFragment extends BaliFragment implements NavigationView, TimerListener {

    public static final String TAG = "NavigationFragment";

    @BindView(R.id.tv_balance) TextView mBalance;
    @BindView(R.id.tv_bonus) TextView mBonus;
    @BindView(R.id.tv_SR_STA) TextView mSta;
    @BindView(R.id.tv_option_count) TextView mOptionCount;
    @BindView(R.id.bonus) View mBonusLayout;
    @BindView(R.id.sta_layout) View mStaLayout;
    @BindView(R.id.account) TextView mAccountButton;
    @BindView(R.id.layout_account_data) View mAccountData;
    @BindView(R.id.layout_client_data) View mClientData;
    @BindView(R.id.tv_nav_client) TextView mClient;
    @BindView(R.id.tv_nav_lk) TextView mLk;
    @BindView(R.id.option_item) View mOptionsItem;
    @BindView(R.id.trading_item) View mTradingItem;
    @BindView(R.id.history_item) View mHistoryItem;
    @BindView(R.id.one_click_item) View mOneClickItem;
    @BindView(R.id.exit_item) View mExitItem;
    @BindView(R.id.account_select) View mAccountSelect;
    @BindView(R.id.wallet) View mWallet;
    @BindView(R.id.iv_top_account) ImageView mSelectImg;
    @BindView(R.id.demo) View mDemo;
    @BindView(R.id.live_account) View mLiveAccount;
    @BindView(R.id.tv_open_options) TextView mOpenOptionsText;
    @BindView(R.id.tv_country_label) TextView mCountryLabel;
    @BindView(R.id.tv_description) TextView mCalendarEventDescription;
    @BindView(R.id.tv_news_timer) TextView mNewsTimer;
    @BindView(R.id.turnover_bonus) View mTurnoverBonusLayout;
    @BindView(R.id.tv_turnover_bonus_amount) TextView mTurnoverBonusAmount;
    @BindView(R.id.tv_target) TextView mTurnoverBonusTarget;
    @BindView(R.id.tv_turnover_current) TextView mTurnoverCurrent;
    @BindView(R.id.turnover_indicator) View mTurnoverIndicator;
    @BindView(R.id.turnover_percent) View mTurnoverPercentView;
    @BindView(R.id.turnover_time) TextView mTimeExpected;
    @BindView(R.id.flag) AppCompatImageView mImageViewFlag;
    @BindView(R.id.btn_open_real_account) BaliButton mOpenAccountButton;
    @BindView(R.id.layout_open_account) View mOpenAccountLayout;
    @BindView(R.id.fl_calendar_event) FrameLayout flCalendarEvent;
    @BindView(R.id.btn_one_click) SwitchCompat mOneClickSwitch;
    @BindView(R.id.item_contacts) View mContactsItem;

    public static NavigationFragment newInstance() {
        return new NavigationFragment();
    }

    private NavigationPresenter mPresenter;
    private NavigationViewModel mViewModel;
    /**
     * Starts as an empty list but is replaced by the list received in setOptions, and
     * onOptionChange then edits that received list in place.
     */
    private List<Option> mOptions = new ArrayList<>();
    /**
     * Null whenever no countdown is running: stopTimer clears it, and only startTimer sets it.
     */
    private EventTimer calendarEventTimer;
    /**
     * Last timestamp passed to setTime; isTurnoverEnable compares the bonus expiry against it.
     */
    private long mCurrentTs;
    final SimpleDateFormat dateFormat = LocaleUtils.getTimeFormatter();

    @Override protected int getLayoutId() {
        return R.layout.fg_navigation;
    }

    /**
     * The presenter is built only when none exists, so resuming after a pause reuses the loaded
     * presenter and does not reload the data.
     */
    @Override public void onResume() {
        super.onResume();
        if (mPresenter == null) {
            initPresenter();
        }
    }

    /**
     * Stopping the countdown here keeps onTick from writing to the view while the fragment is
     * paused.
     */
    @Override public void onPause() {
        stopTimer();
        super.onPause();
    }

    private void stopTimer(){
        if (calendarEventTimer != null) {
            calendarEventTimer.stopTimer();
            calendarEventTimer = null;

        }
    }

    /**
     * The presenter is nulled after detaching, so a late onFinish from a timer that is still
     * running returns early instead of calling a released presenter.
     */
    @Override public void onDestroy() {
        stopTimer();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Order matters: the presenter must exist before initNavItems, because setupOneClickSwitch
     * reads its one-click state. The content, open-account and bonus views start hidden and only
     * become visible once setData and setTurnoverBonus run.
     */
    private void initPresenter() {
        mPresenter = new NavigationPresenter(getContext());
        mPresenter.attachView(this);
        setContentVisibility(View.GONE);
        mOpenAccountLayout.setVisibility(View.GONE);
        mTurnoverBonusLayout.setVisibility(View.GONE);
        mPresenter.loadData();

        initNavItems();
        setupTurnoverBonus();
    }

    //region Bottom nav buttons

    /**
     * Логгирование нажатий по пунктам меню
     *
     * @param route
     */
    private void trackNavigation(Router.Route route) {
        // Only these five routes produce an analytics event; any other route returns without
        // tracking.
        String eventName;
        switch (route) {
            case TRADING:
                eventName = "Trade button is pressed";
                break;
            case OPTIONS:
                eventName = "Options button is pressed";
                break;
            case HISTORY:
                eventName = "Report button is pressed";
                break;
            case AUTH:
                eventName = "Login button is pressed";
                break;
            case EXIT:
                eventName = "Exit button is pressed";
                break;
            default:
                return;
        }
        // The event is tagged with the presenter's demo flag, so this must not run after onDestroy
        // has nulled mPresenter.
        getBaliActivity().trackEvent(mPresenter.isDemo(), eventName, null);
    }

    private void initNavItems() {
        mTradingItem.setOnClickListener(new OnNavItemClickListener(Router.Route.TRADING));
        // The options item gets its own listener rather than OnNavItemClickListener, because the
        // presenter must be told to show options before the route is dispatched, and this dispatch
        // uses the two-argument form.
        mOptionsItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mPresenter.showOptions();
                trackNavigation(Router.Route.OPTIONS);
                getBaliActivity().dispatch(Router.Route.OPTIONS, false);
            }
        });
        mHistoryItem.setOnClickListener(new OnNavItemClickListener(Router.Route.HISTORY));
        mExitItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                logout();
            }
        });

        // открыть реальный счет
        mOpenAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                //создание счета
                mOpenAccountButton.setViewEnabled(false);
                getBaliActivity()
                        .trackEvent(mPresenter.isDemo(), "Open real account button is pressed", null);

                Intent intent = new Intent(getContext(), AccountCreateActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //переключение на демо счет
        mDemo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The demo flag is stored before reload, so the reloaded activity starts in the
                // newly chosen mode. The live-account listener below does the same with false.
                mPresenter.setDemo(true);
                getBaliActivity().reload();
            }
        });
        //переключение на реальный счет
        mLiveAccount.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mPresenter.setDemo(false);
                getBaliActivity().reload();
            }
        });

        // Started through the static BaliActivity.get() with FLAG_ACTIVITY_NEW_TASK, then given a
        // slide-in-from-left enter animation and no exit animation.
        mContactsItem.setOnClickListener(view -> {
            Intent intent = new Intent(getBaliActivity(), ContactsSdkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaliActivity.get().startActivity(intent);
            BaliActivity.get().overridePendingTransition(R.anim.slide_in_left, 0);
        });

        setupOneClickSwitch();
        setupCalendarEvents();
    }

    /**
     * Выход из учетной записи
     */
    @Override
    public void logout() {
        // The server session is ended, then the SDK is cleared before the exit is tracked and
        // dispatched.
        mPresenter.logout();
        BaliApplication.get(getContext()).clearAlrevoSdk();
        trackNavigation(Router.Route.EXIT);
        getBaliActivity().dispatch(Router.Route.EXIT, false, false);
    }

    /**
     * Отображение переключателя "Одним кликом"
     */
    private void setupOneClickSwitch() {
        // The switch starts from the presenter's stored value. Inside onClick, isChecked already
        // reflects the new state, so both the tracked ON/OFF label and the saved value are the
        // state after the tap.
        mOneClickSwitch.setChecked(mPresenter.getOneClick());
        mOneClickSwitch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                getBaliActivity().trackEvent(mPresenter.isDemo(), "One click button is pressed",
                        mOneClickSwitch.isChecked() ? "ON" : "OFF");

                mPresenter.setOneClick(mOneClickSwitch.isChecked());
            }
        });
    }

    /**
     * Настройка событий бонуса
     */
    private void setupTurnoverBonus() {
        // A tap opens the bonus dialog only when a bonus has been received and it is non-empty and
        // active. Before setTurnoverBonus runs, the tap does nothing.
        mTurnoverBonusLayout.setOnClickListener(new View.OnClickListener() {
            @Override public synchronized void onClick(View v) {
                TurnoverBonus turnoverBonus = mViewModel.turnoverBonus;
                if (turnoverBonus != null && !turnoverBonus.isEmpty() && turnoverBonus.isActive()) {
                    startTurnoverBonusDialog();
                }
            }
        });
    }

    /**
     * Диалог бонуса
     */
    private synchronized void startTurnoverBonusDialog() {
        // Takes both the bonus and the account currency from mViewModel, so setData must have run
        // first.
        final TurnoverBonusDialog dialog =
                TurnoverBonusDialog.newInstance(mViewModel.turnoverBonus, mViewModel.account.currency_id);
        dialog.show(getFragmentManager(), dialog.getDialogTag());
    }

    /**
     * Настройка меню по типу счета: для демо - кнопки перехода на реальный счет или его открытия,
     * для реального - данные счета и клиента
     */
    private void setupIsDemo() {
        // Demo mode hides the account and client blocks and the switch-to-demo item. It shows
        // either the open-account panel, when the user has no real accounts, or the switch-to-live
        // item. Real mode shows the account number, client name and client id, and is the only
        // path that attaches the account-select and wallet listeners.
        if (mPresenter.isDemo()) {
            mAccountData.setVisibility(View.GONE);
            mClientData.setVisibility(View.GONE);
            mDemo.setVisibility(View.GONE);
            if (mPresenter.isNoAccounts()) {
                mOpenAccountLayout.setVisibility(View.VISIBLE);
                mLiveAccount.setVisibility(View.GONE);
            } else {
                mLiveAccount.setVisibility(View.VISIBLE);
            }
        } else {
            mAccountData.setVisibility(View.VISIBLE);
            mClientData.setVisibility(View.VISIBLE);
            mAccountButton.setText(FormatUtils.longNumber(mPresenter.getCurrentAccountId()));
            mExitItem.setVisibility(View.VISIBLE);
            mOpenAccountLayout.setVisibility(View.GONE);
            mLiveAccount.setVisibility(View.GONE);

            // The client info is used without a null check, so the real-account branch needs the
            // presenter to already hold the client data.
            ClientData clientInfo = mPresenter.getClientInfo();

            mClient.setText(clientInfo.getClientName());
            mLk.setText(StringUtils.concat(": ", getString(R.string.left_menu_my_alrevo_number), clientInfo.getClientId()));

            setupListeners();
        }
    }

    private void setupListeners(){
        mAccountSelect.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A null list of account ids leaves the tap without effect; otherwise
                // AccountsDialog lists those ids.
                List<Long> accounts = mPresenter.getAccountsIds();
                if (accounts != null) {
                    final AccountsDialog dialog = AccountsDialog.newInstance(accounts);
                    dialog.show(getFragmentManager(), "accounts_dialog");
                }
            }
        });
        mWallet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mPresenter.showPaymentHistoryDialog();
            }
        });
    }
    //endregion

    //region Presenter callbacks

    /**
     * Запрос на установку данных во viewModel
     *
     * @param viewModel
     */
    @Override
    public void setData(NavigationViewModel viewModel) {
        // Stored first because setTurnoverBonus, setTime and the bonus click handler all read
        // mViewModel. The presenter requests that follow may lead to those callbacks.
        mViewModel = viewModel;

        setContentVisibility(View.VISIBLE);
        setAccount(viewModel.account);
        mPresenter.account();
        mPresenter.turnoverBonus();
        mPresenter.getOptions();
        mPresenter.timer();
        mPresenter.checkCalendarEventTime();

        // Runs after setContentVisibility(VISIBLE), so in demo mode it can hide the account and
        // client blocks again.
        setupIsDemo();

        // The drawer is enabled only after the data has arrived and the menu has been filled.
        getBaliActivity().enableDrawer();
    }

    /**
     * Изменение видимости содержимого меню
     *
     * @param visibility
     */
    private void setContentVisibility(int visibility) {
        // Covers only the data blocks and the main menu items. The open-account panel and bonus
        // layout are shown or hidden separately.
        mClientData.setVisibility(visibility);
        mAccountData.setVisibility(visibility);

        mExitItem.setVisibility(visibility);
        mHistoryItem.setVisibility(visibility);
        mOneClickItem.setVisibility(visibility);
        mOptionsItem.setVisibility(visibility);
        mTradingItem.setVisibility(visibility);
    }

    @Override
    public void setAccount(Account account) {
        // The bonus and STA rows are shown only for non-zero values. For example, a bonus of 0
        // hides the bonus row while the balance is still shown.
        mBalance.setText(FormatUtils.money(account.net_equity, account.currency_id));
        if (account.bonus != 0) {
            mBonusLayout.setVisibility(View.VISIBLE);
            mBonus.setText(FormatUtils.money(account.bonus, account.currency_id));
        } else {
            mBonusLayout.setVisibility(View.GONE);
        }

        if (account.sta != 0) {
            mStaLayout.setVisibility(View.VISIBLE);
            mSta.setText(FormatUtils.intNumber(account.sta));
        } else {
            mStaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOptionChange(Option option) {
        // A STARTED option with an id already in the list replaces the entry at the same index,
        // keeping its position; otherwise it is appended. Any other state removes the first entry
        // with that id. For example, with ids [5, 7], a STARTED update for 7 leaves [5, 7], a
        // STARTED 9 gives [5, 7, 9], and a finished 5 gives [7, 9].
        if (option.state_id == Option.State.STARTED.getValue()) {
            boolean add = true;
            for (int i = 0; i < mOptions.size(); i++) {
                if (option.id == mOptions.get(i).id) {
                    add = false;
                    mOptions.remove(i);
                    mOptions.add(i, option);
                    break;
                }
            }
            if (add) {
                mOptions.add(option);
            }
        } else {
            for (int i = 0; i < mOptions.size(); i++) {
                if (option.id == mOptions.get(i).id) {
                    mOptions.remove(i);
                    break;
                }
            }
        }
        // This sets the count text, and setupOpenOptions then decides whether the count is visible
        // at all.
        mOptionCount.setText(FormatUtils.intNumber(mOptions.size()));
        setupOpenOptions();
    }

    @Override
    public void showError(Throwable e) {
    }

    @Override
    public void setOptions(Options options) {
        // The list is kept by reference rather than copied. The presenter is asked for option
        // changes only after the initial list is in place, so onOptionChange edits a filled list.
        mOptions = options.data;
        setupOpenOptions();
        mPresenter.optionChange();
    }

    @Override
    public synchronized void setTurnoverBonus(TurnoverBonus turnoverBonus) {
        // Saved on the view model even when inactive, so the click handler and setTime judge the
        // bonus by this latest value.
        mViewModel.turnoverBonus = turnoverBonus;
        if (!turnoverBonus.isEmpty() && turnoverBonus.isActive()) {
            mTurnoverBonusLayout.setVisibility(View.VISIBLE);
            mTurnoverBonusAmount
                    .setText(String.format(getString(R.string.left_menu_turnover_bonus_recieve),
                            FormatUtils.money(turnoverBonus.amount, mViewModel.account.currency_id)));

            // Progress is truncated to a whole percent. For example, 250 current against a 1000
            // target gives 25, which shows as the percent text and also sets the bar width.
            final int turnoverPercent = (int) (turnoverBonus.turnover_current * 100.0 / turnoverBonus.turnover_target);
            mTurnoverCurrent.setText(FormatUtils.percent(turnoverPercent));

            setTurnoverPercent(turnoverPercent);
            mTurnoverBonusTarget.setText(String.format(getString(R.string.turnover_bonus_target),
                    FormatUtils.money(turnoverBonus.turnover_target, mViewModel.account.currency_id)));
        } else {
            mTurnoverBonusLayout.setVisibility(View.GONE);
            // A bonus that is not shown as active but reports itself as executed opens the bonus
            // dialog directly instead of waiting for a tap.
            if (turnoverBonus.isExecuted()) {
                startTurnoverBonusDialog();
            }
        }
    }

    @Override
    public void setTime(long currentTs) {
        // Stored before the checks because isTurnoverEnable compares against mCurrentTs and not
        // against the parameter.
        mCurrentTs = currentTs;
        // если бонус активен
        final TurnoverBonus turnoverBonus = mViewModel.turnoverBonus;
        if (turnoverBonus != null && !turnoverBonus.isEmpty() && turnoverBonus.isActive()) {

            // если срок бонуса не истек
            if (isTurnoverEnable()) {
                // The remaining span is expiry minus now. For example, an expiry of 1000 with now
                // at 400 gives 600, which TimeUtils splits into day, hour and minute parts. These
                // are joined as days, hours and minutes, each followed by its short unit label and
                // a space.
                long left = mViewModel.turnoverBonus.expiry_ts - currentTs;
                String days = TimeUtils.getDaysRemaining(left);
                String hours = TimeUtils.getHoursRemaining(left);
                String minutes = TimeUtils.getMinutesRemaining(left);

                StringBuilder time = new StringBuilder();
                time.append(days)
                        .append(getString(R.string.turnover_bonus_days_short))
                        .append(" ")
                        .append(hours)
                        .append(getString(R.string.turnover_bonus_hours_short))
                        .append(" ")
                        .append(minutes)
                        .append(getString(R.string.turnover_bonus_minutes_short))
                        .append(" ");
                mTimeExpected.setText(time.toString());
            }
        }
    }

    //endregion

    //region Calendar events

    /**
     * Отображение события календаря
     *
     * @param viewModel
     */
    @Override
    public void setCalendarEventViewModel(CalendarEventViewModel viewModel) {
        mCountryLabel.setText(viewModel.getCountryLabel());
        mCalendarEventDescription.setText(viewModel.getName());
        // The flag is looked up from the event's country code through the fragment's context.
        int resId = FlagResourceManager.flag(getContext(),viewModel.getCountryCode());
        // -3: флаг для страны не найден
        if(resId == -3){
            // Hidden on the not-found value, but not made visible again in the other branch, so a
            // flag hidden for an earlier event stays hidden.
            mImageViewFlag.setVisibility(View.GONE);
        }else {
            mImageViewFlag.setImageResource(resId);
        }
        // A new timer is built from the event's ts value each time, without stopping one that may
        // already be running.
        startTimer(viewModel.getTs());
    }

    /**
     * Сокрытие информации о предстоящих событиях
     */
    @Override
    public void hideCalendarEventsView() {
        flCalendarEvent.setVisibility(View.GONE);
    }

    /**
     * Запуск таймера предстоящих событий
     *
     * @param diff
     */
    private void startTimer(long diff) {
        // The fragment is passed to EventTimer as a weak reference, with 1000 as the second
        // argument; ticks and the finish come back through the TimerListener methods onTick and
        // onFinish.
        this.calendarEventTimer = new EventTimer(diff, 1000, new WeakReference<>(this));
        calendarEventTimer.start();
    }

    /**
     * Вызов при завершении таймера
     */
    @Override
    public void onFinish() {
        // Returns early after onDestroy has nulled the presenter. Otherwise the presenter is told
        // the event time has passed.
        if (mPresenter == null)
            return;
        mPresenter.newsTimeIsOver();
    }

    /**
     * Вызов при каждом обновлении таймера
     *
     * @param timeLong
     */
    @Override
    public void onTick(long timeLong) {
        // Each tick value is wrapped in a Date and rendered with the locale time formatter held in
        // dateFormat.
        if (mNewsTimer != null)
            mNewsTimer.setText(dateFormat.format(new Date(timeLong)));
    }
    //endregion

    private void setTurnoverPercent(int percent) {
        // The bar must sit inside a PercentFrameLayout, or this cast fails. The width is set as a
        // fraction, so 25 becomes 0.25, and requestLayout applies the new width.
        PercentFrameLayout.LayoutParams params =
                (PercentFrameLayout.LayoutParams) mTurnoverPercentView.getLayoutParams();

        PercentLayoutHelper.PercentLayoutInfo layoutInfo = params.getPercentLayoutInfo();
        layoutInfo.widthPercent = (float) percent / 100;
        mTurnoverPercentView.requestLayout();
    }

    private boolean isTurnoverEnable() {
        // True only while the expiry is strictly after the last time from setTime; equal values
        // count as expired and leave the remaining-time text unchanged.
        return mViewModel.turnoverBonus.expiry_ts - mCurrentTs > 0;
    }

    /**
     * Устанавливает значение счетчика открытых опционов
     */
    private void setupOpenOptions() {
        // A null or empty list disables the options item, hides the count and dims the label. A
        // non-empty list enables the item and shows its size in white text.
        if (mOptions == null || mOptions.size() == 0) {
            mOptionsItem.setEnabled(false);
            mOptionCount.setVisibility(View.GONE);
            mOpenOptionsText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_description_light));
        } else {
            mOptionsItem.setEnabled(true);
            mOptionCount.setVisibility(View.VISIBLE);
            mOpenOptionsText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_white));
            mOptionCount.setText(FormatUtils.intNumber(mOptions.size()));
        }
    }

    private class OnNavItemClickListener implements View.OnClickListener {
        private Router.Route mRoute;
        /**
         * Defaults to true, so the one-argument constructor asks dispatch to close the drawer.
         */
        private boolean mCloseDrawer = true;

        public OnNavItemClickListener(Router.Route route) {
            this.mRoute = route;
        }

        public OnNavItemClickListener(Router.Route route, boolean closeDrawer) {
            this.mRoute = route;
            this.mCloseDrawer = closeDrawer;
        }

        /**
         * Tracks the tap before dispatching, so the event is sent while the fragment still holds
         * its presenter.
         */
        @Override public void onClick(View v) {
            trackNavigation(mRoute);
            getBaliActivity().dispatch(mRoute, false, mCloseDrawer);
        }
    }

    private void setupCalendarEvents() {
    }
}
