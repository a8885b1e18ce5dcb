package gtt.android.apps.bali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import gtt.android.apps.bali.utils.FormatUtils;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.account_create.AccountCreateActivity;
import gtt.android.apps.bali.view.auth.AuthSdkActivity;
import gtt.android.apps.bali.view.chart.BaliLineChart;
import stubs.account.AccountServer;
import stubs.trading.TradingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trading jobs B1-B10, each from the app's start and the SDK's login screen, against the
 * trading server stand-in, whose clock moves only by advance(). The server keeps the user's
 * accounts from test to test, so the tests run in name order: demo first, then one, two and three
 * real accounts.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradingJobsTest {

    private static final String LOGIN = "1001", PASSWORD = "Passw0rd1";
    private static final int USD = 840, EUR = 978, RUR = 643, EURUSD = 1;

    private static StandIns servers;
    private static TradingServer trading;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        servers.account.addUser(LOGIN, PASSWORD);
        trading = servers.trading;
        trading.setRealTime(false);
        trading.setRequireSession(true, AccountServer.COOKIE);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    /**
     * Each test is a fresh install: Robolectric gives it a new Application and data folder, but
     * statics of the app's classes live on in the shared class loader, so the two singletons that
     * hold the previous app's preferences and client are dropped, as a new process would.
     */
    @Before
    public void freshProcess() throws Exception {
        StandIns.freshInstall();
    }

    /** Closes the test's trading connection, as the app does when its screen goes away. */
    @After
    public void closeConnection() {
        BaliApplication.get(RuntimeEnvironment.getApplication()).getBaliClient().reset();
        trading.advance(3_600_000); // settles what is still open
    }

    // ------------------------------------------------------------------ helpers

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            if (StandIns.await(condition)) {
                return;
            }
        }
        fail("timed out: " + what);
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static boolean shown(View root, int id) {
        View view = root.findViewById(id);
        return view != null && view.isShown();
    }

    private static void tap(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
    }

    /** The first text view under root whose text starts so (null if none). */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a list that shows a text starting so (laying the list out if it has not been yet). */
    private static View row(RecyclerView list, String text) {
        if (list.getChildCount() == 0 && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapRow(View root, int listId, String text) throws InterruptedException {
        RecyclerView list = root.findViewById(listId);
        await("row " + text, () -> row(list, text) != null);
        assertTrue(row(list, text).performClick());
    }

    private static Fragment dialog(FragmentActivity screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private static Fragment awaitDialog(FragmentActivity screen, Class<?> type) throws InterruptedException {
        await(type.getSimpleName(), () -> dialog(screen, type) != null);
        return dialog(screen, type);
    }

    private static JsonObject lastSession() {
        List<JsonObject> sessions = trading.sessions();
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    private static void awaitSession(String environment, long account) throws InterruptedException {
        await(environment + " session of " + account, () -> lastSession() != null
                && lastSession().get("registered").getAsBoolean()
                && lastSession().get("environment").getAsString().equals(environment)
                && (account == 0 || lastSession().get("account_id").getAsLong() == account));
    }

    private static long account() {
        return lastSession().get("account_id").getAsLong();
    }

    /** Waits until the trading screen shows the account, the chart and the buttons. */
    private static BaliActivity trading(Activity screen) throws InterruptedException {
        assertTrue(String.valueOf(screen), screen instanceof BaliActivity);
        BaliActivity bali = (BaliActivity) screen;
        await("trading screen " + StandIns.visibleTexts(bali), () -> text(bali, R.id.balance_txt).length() > 0
                && shown(bali.getWindow().getDecorView(), R.id.buttons_layout) && lineEntries(chart(bali)) > 0);
        return bali;
    }

    private static BaliLineChart chart(Activity bali) {
        return bali.findViewById(R.id.chart_trading);
    }

    private static int lineEntries(BaliLineChart chart) {
        return chart.getLineData().getDataSetByIndex(0).getEntryCount();
    }

    /** The chart's latest point (its dot). */
    private static float lastPoint(BaliLineChart chart) {
        ILineDataSet dot = chart.getLineData().getDataSetByIndex(1);
        return dot.getEntryCount() == 0 ? Float.NaN : dot.getEntryForIndex(0).getY();
    }

    /**
     * Moves the server clock on until a new rate of the asset reaches the chart. The app's clock
     * counts real seconds from the server time it got at connect, while the server's clock here
     * moves only by advance(): it is first moved to where the app's is, as a running server's
     * would be (the chart takes no rate older than its last bar).
     */
    private static void tick(BaliActivity bali, int asset) throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            double before = trading.rate(asset);
            long behind = BaliApplication.get(bali).getBaliClient().getServerTs() - Math.floorDiv(trading.now(), 1000);
            trading.advance(Math.max(1, behind + 2) * 1000);
            float now = (float) trading.rate(asset);
            if (now != (float) before && StandIns.await(() -> lastPoint(chart(bali)) == now)) {
                return;
            }
        }
        fail("no rate ticks reach the chart");
    }

    /** Taps a trade button; in confirm mode the first tap asks, the second buys. */
    private static void buy(BaliActivity bali, int button) throws InterruptedException {
        View root = bali.getWindow().getDecorView();
        int before = trading.options(account()).size();
        tap(root, button);
        if (text(root, R.id.up_button).equals("Confirm")) {
            tap(root, R.id.up_button);
        }
        await("option bought", () -> trading.options(account()).size() == before + 1);
        await("option shown", () -> text(bali, R.id.options_count).equals(String.valueOf(openOptions())));
    }

    private static int openOptions() {
        int open = 0;
        for (JsonObject option : trading.options(account())) {
            open += option.get("state_id").getAsInt() == 3 ? 1 : 0;
        }
        return open;
    }

    private static JsonObject lastOption() {
        List<JsonObject> options = trading.options(account());
        return options.get(options.size() - 1);
    }

    /** Opens the details of the newest option from the options list in the bottom sheet. */
    private static View openDetails(BaliActivity bali) throws InterruptedException {
        tap(bali.getWindow().getDecorView(), R.id.options_count_layout);
        View sheet = bali.findViewById(R.id.options_container);
        String amount = "EURUSD, " + FormatUtils.money(lastOption().get("amount").getAsDouble(), USD);
        tapRow(sheet, R.id.recycler_view, amount);
        View details = awaitDialog(bali, gtt.android.apps.bali.view.options.OptionDetailDialog.class).getView();
        await("details of the option", () -> text(details, R.id.option_id).equals("ID: " + lastOption().get("id").getAsLong()));
        return details;
    }

    private static String errorShown(BaliActivity bali) throws InterruptedException {
        View error = awaitDialog(bali, gtt.android.apps.bali.view.ErrorMessageDialog.class).getView();
        String message = text(error, R.id.error_message);
        tap(error, R.id.close_button);
        return message;
    }

    private static String balance(long account, int currency) {
        return FormatUtils.fixedMoney(trading.balance(account), currency);
    }

    // ------------------------------------------------------------------ B1 - B3

    @Test
    public void b01a_afterLoginWithoutRealAccountTradesOnDemo() throws Exception {
        Activity first = StandIns.logIn(LOGIN, PASSWORD);
        // no real account: the app offers to open one, or to try the demo
        assertTrue(String.valueOf(first), first instanceof AccountCreateActivity);
        assertTrue(shown(first.getWindow().getDecorView(), R.id.try_demo_account_text));
        tap(first.getWindow().getDecorView(), R.id.try_demo_account_text);
        BaliActivity bali = trading(StandIns.startNext());
        awaitSession("demo", 0);
        assertTrue(trading.accounts(true).contains(account()));
        assertEquals("$10,000.00", text(bali, R.id.balance_txt));
        assertEquals("Higher/Lower, EURUSD, 30 seconds", text(bali, R.id.txt_triad));
        // the drawer offers to open a real account rather than a switch to one
        await("drawer", () -> bali.findViewById(R.id.open_account_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bali.findViewById(R.id.live_account_item).getVisibility());
    }

    @Test
    public void b01b_afterLoginWithRealAccountTradesOnReal() throws Exception {
        // the first real account, opened from the first screen, trades as a new install: on the line
        Activity create = StandIns.logIn(LOGIN, PASSWORD);
        assertTrue(String.valueOf(create), create instanceof AccountCreateActivity);
        tap(create.getWindow().getDecorView(), R.id.usd_button);
        tap(create.getWindow().getDecorView(), R.id.create_button);
        BaliActivity created = trading(StandIns.startNext());
        assertEquals(BaliLineChart.CHART_TYPE_LINE, chart(created).chartSwitcherManager().getActiveChart());
        long real = trading.accounts(false).get(0);
        trading.deposit(real, 500);

        // the next login goes straight to it
        tap(created.getWindow().getDecorView(), R.id.exit_item);
        BaliActivity bali = trading(StandIns.signIn(LOGIN, PASSWORD));
        awaitSession("real", real);
        assertEquals(balance(real, USD), text(bali, R.id.balance_txt));
        await("account in the drawer", () -> text(bali, R.id.account_button).equals(String.valueOf(real)));
    }

    @Test
    public void b01c_restoredSignInScreenGoesOnToTrading() throws Exception {
        trading(StandIns.logIn(LOGIN, PASSWORD));
        // the sign-in screen brought back from saved state, as after the app's process was ended
        Robolectric.buildActivity(AuthSdkActivity.class).setup(new Bundle());
        await("trading opened from the restored sign-in screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(BaliActivity.class.getName());
        });
    }

    @Test
    public void b01d_tradingScreenLeftBeforeItIsShownClosesCleanly() {
        // created and stopped before its first resume, as when the app is left at once
        Robolectric.buildActivity(BaliActivity.class).create().start().stop().destroy();
    }

    @Test
    public void b02_severalRealAccountsAndDemo() throws Exception {
        long usd = trading.accounts(false).get(0);
        long eur = trading.addRealAccount("EUR", 300);
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        awaitSession("real", usd);

        tap(bali.getWindow().getDecorView(), R.id.account_select_layout);
        View accounts = awaitDialog(bali, gtt.android.apps.bali.view.navigation.AccountsDialog.class).getView();
        RecyclerView offered = accounts.findViewById(R.id.accounts_recycler);
        await("both accounts offered", () -> row(offered, String.valueOf(usd)) != null && row(offered, String.valueOf(eur)) != null);
        tapRow(accounts, R.id.accounts_recycler, String.valueOf(eur));
        awaitSession("real", eur);
        await("EUR balance", () -> text(bali, R.id.balance_txt).equals(balance(eur, EUR)));

        tap(bali.getWindow().getDecorView(), R.id.demo_account_item);
        awaitSession("demo", 0);
        await("demo balance", () -> text(bali, R.id.balance_txt).equals("$10,000.00"));

        tap(bali.getWindow().getDecorView(), R.id.live_account_item);
        awaitSession("real", eur);
        await("EUR balance again", () -> text(bali, R.id.balance_txt).equals(balance(eur, EUR)));

        // a disabled account is not offered: after the next login the app falls back to the first
        trading.setAccountEnabled(eur, false);
        try {
            tap(bali.getWindow().getDecorView(), R.id.exit_item);
            BaliActivity again = trading(StandIns.signIn(LOGIN, PASSWORD));
            awaitSession("real", usd);
            tap(again.getWindow().getDecorView(), R.id.account_select_layout);
            View list = awaitDialog(again, gtt.android.apps.bali.view.navigation.AccountsDialog.class).getView();
            await("accounts listed", () -> row(list.findViewById(R.id.accounts_recycler), String.valueOf(usd)) != null);
            assertEquals(1, ((RecyclerView) list.findViewById(R.id.accounts_recycler)).getAdapter().getItemCount());
        } finally {
            trading.setAccountEnabled(eur, true);
        }
    }

    @Test
    public void b03_openRealAccountAndItsLimit() throws Exception {
        int before = trading.accounts(false).size();
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        tap(bali.getWindow().getDecorView(), R.id.account_select_layout);
        tap(awaitDialog(bali, gtt.android.apps.bali.view.navigation.AccountsDialog.class).getView(), R.id.create_account_button);
        Activity create = StandIns.startNext();
        assertTrue(String.valueOf(create), create instanceof AccountCreateActivity);
        tap(create.getWindow().getDecorView(), R.id.rub_button);
        tap(create.getWindow().getDecorView(), R.id.create_button);

        BaliActivity rub = trading(StandIns.startNext());
        assertEquals(before + 1, trading.accounts(false).size());
        long created = trading.accounts(false).get(before);
        assertEquals(RUR, trading.account(created).get("currency_id").getAsInt());
        awaitSession("real", created);
        assertEquals(balance(created, RUR), text(rub, R.id.balance_txt));
        // an empty account is offered a deposit instead of the trade buttons
        assertTrue(shown(rub.getWindow().getDecorView(), R.id.deposit_button));

        // the fourth account is refused with the server's text for its error code
        tap(rub.getWindow().getDecorView(), R.id.account_select_layout);
        tap(awaitDialog(rub, gtt.android.apps.bali.view.navigation.AccountsDialog.class).getView(), R.id.create_account_button);
        AccountCreateActivity again = (AccountCreateActivity) StandIns.startNext();
        tap(again.getWindow().getDecorView(), R.id.usd_button);
        tap(again.getWindow().getDecorView(), R.id.create_button);
        View error = awaitDialog(again, gtt.android.apps.bali.view.ErrorMessageDialog.class).getView();
        assertEquals("You already have the most accounts allowed", text(error, R.id.error_message));
        assertTrue(shown(again.getWindow().getDecorView(), R.id.create_button));
        assertEquals(before + 1, trading.accounts(false).size());
    }

    // ------------------------------------------------------------------ B4 - B6

    @Test
    public void b04_liveChartLineAndCandles() throws Exception {
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        BaliLineChart chart = chart(bali);
        // the line: its history, then the ticks of +rate
        assertEquals(BaliLineChart.CHART_TYPE_LINE, chart.chartSwitcherManager().getActiveChart());
        assertTrue(lineEntries(chart) > 100);
        tick(bali, EURUSD);
        tick(bali, EURUSD);
        // traders' choice: no open option of the triad yet, so half and half
        assertEquals("50%", text(bali, R.id.positive_percent));
        assertEquals("50%", text(bali, R.id.negative_percent));

        // a tap on the chart switches to the candles, made from their own history
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(BaliLineChart.CHART_TYPE_CANDLE, chart.chartSwitcherManager().getActiveChart());
        ICandleDataSet candles = chart.getCandleData().getDataSetByIndex(0);
        assertTrue(candles.getEntryCount() > 100);
        // the live candle follows the rate (a new candle starts flat at the last close, so the
        // first rate after the start of one leaves it as it is)
        int followed = 0;
        for (int i = 0; i < 8 && followed < 3; i++) {
            trading.advance(1000);
            float rate = (float) trading.rate(EURUSD);
            if (StandIns.await(() -> candles.getEntryForIndex(candles.getEntryCount() - 1).getClose() == rate)) {
                CandleEntry live = candles.getEntryForIndex(candles.getEntryCount() - 1);
                assertTrue(live.getHigh() >= rate && rate >= live.getLow());
                followed++;
            }
        }
        assertEquals(3, followed);
    }

    @Test
    public void b05_pickTriadKeptInPreferences() throws Exception {
        trading.setPayout(3, EURUSD, 3, 0); // Range, EURUSD, 5 minutes is not traded
        try {
            BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
            View root = bali.getWindow().getDecorView();
            assertEquals("Higher/Lower, EURUSD, 30 seconds", text(bali, R.id.txt_triad));

            tap(root, R.id.triad_layout);
            View dialog = awaitDialog(bali, gtt.android.apps.bali.view.trading.TriadSelectDialog.class).getView();
            tapRow(dialog, R.id.recycler_option_type, "Range");
            tapRow(dialog, R.id.recycler_asset, "EURUSD");
            tapRow(dialog, R.id.recycler_time_frame, "5 minutes");
            tap(dialog, R.id.submit);
            await("switched-off triad", () -> text(bali, R.id.txt_triad).equals("Range, EURUSD, 5 minutes")
                    && shown(bali.getWindow().getDecorView(), R.id.error_message));
            assertEquals("This option is not traded now, please choose another instrument", text(bali, R.id.error_message));

            tap(root, R.id.triad_layout);
            View again = awaitDialog(bali, gtt.android.apps.bali.view.trading.TriadSelectDialog.class).getView();
            tapRow(again, R.id.recycler_time_frame, "1 minute");
            tap(again, R.id.submit);
            BaliActivity range = trading(bali);
            await("range triad", () -> text(range, R.id.txt_triad).equals("Range, EURUSD, 1 minute")
                    && shown(range.getWindow().getDecorView(), R.id.range_button));
            assertEquals("In range", text(range, R.id.range_button));
            android.content.SharedPreferences kept = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("bali_preferences", 0);
            assertEquals(3, kept.getInt("triad_option_type_id", 0));
            assertEquals(EURUSD, kept.getInt("triad_asset_id", 0));
            assertEquals(2, kept.getInt("triad_time_frame_id", 0));
            // the chart draws the barriers of the triad
            BaliLineChart chart = chart(range);
            await("barriers", () -> chart.getLineData().getDataSetCount() >= 4);
            tick(range, EURUSD);
            float last = lastPoint(chart);
            float up = chart.getLineData().getDataSetByIndex(2).getEntryForIndex(0).getY();
            float down = chart.getLineData().getDataSetByIndex(3).getEntryForIndex(0).getY();
            assertTrue(up + " > " + last + " > " + down, up > last && last > down);

            // a range option: the first tap asks, the second buys "in range"
            buy(range, R.id.range_button);
            JsonObject option = lastOption();
            assertEquals(3, option.get("type_id").getAsInt());
            assertEquals(3, option.get("direction_id").getAsInt());
            assertTrue(option.get("forecast").getAsDouble() < option.get("forecast_2").getAsDouble());
        } finally {
            trading.setPayout(3, EURUSD, 3, 160);
        }
    }

    @Test
    public void b06_buyOptionsWithinTheBetLimits() throws Exception {
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        View root = bali.getWindow().getDecorView();
        long account = account();
        tick(bali, EURUSD);

        // a bet above what the account and the settings allow: buying is off until it is mended
        tap(root, R.id.bet);
        for (int key : new int[]{R.id.button_2, R.id.button_0, R.id.button_0, R.id.button_0}) {
            tap(root, key);
        }
        assertTrue(text(root, R.id.error_message), text(root, R.id.error_message)
                .startsWith("The amount must be from $1 to $"));
        assertFalse(bali.findViewById(R.id.up_button).isEnabled());
        for (int key : new int[]{R.id.button_backspace, R.id.button_backspace, R.id.button_backspace,
                R.id.button_backspace, R.id.button_5, R.id.button_submit}) {
            tap(root, key);
        }
        assertEquals("$5", text(root, R.id.bet));
        assertTrue(bali.findViewById(R.id.up_button).isEnabled());

        // confirm mode: the first tap asks
        int before = trading.options(account).size();
        tap(root, R.id.up_button);
        assertEquals("Confirm", text(root, R.id.up_button));
        assertEquals(before, trading.options(account).size());
        tap(root, R.id.up_button);
        await("call bought", () -> trading.options(account).size() == before + 1);
        assertEquals(1, lastOption().get("direction_id").getAsInt());
        assertEquals(5, lastOption().get("amount").getAsInt());
        assertEquals(170, lastOption().get("win_percent").getAsInt());
        // the traders' choice bar: all open money of the triad is on "higher"
        await("traders' choice", () -> text(bali, R.id.positive_percent).equals("100%"));
        assertEquals("0%", text(bali, R.id.negative_percent));

        // one click: the drawer's switch, then one tap buys
        tap(root, R.id.one_click_switch);
        await("put button back", () -> bali.findViewById(R.id.down_button).isEnabled());
        tap(root, R.id.down_button);
        await("put bought", () -> trading.options(account).size() == before + 2);
        assertEquals(2, lastOption().get("direction_id").getAsInt());
        await("two open", () -> text(bali, R.id.options_count).equals("2"));
        await("traders' choice even", () -> text(bali, R.id.positive_percent).equals("50%"));
        await("balance", () -> text(bali, R.id.balance_txt).equals(balance(account, USD)));

        // the server refuses while the triad's trading is off: its error is shown
        trading.setSetting("6", 0);
        try {
            await("buttons back", () -> bali.findViewById(R.id.up_button).isEnabled());
            tap(root, R.id.up_button);
            assertEquals("This action is not available for the option", errorShown(bali));
            assertEquals(before + 2, trading.options(account).size());
        } finally {
            trading.setSetting("6", 1);
        }
    }

    // ------------------------------------------------------------------ B7 - B10

    @Test
    public void b07_optionDetailsAndResultAtExpiry() throws Exception {
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        long account = account();
        tick(bali, EURUSD);
        buy(bali, R.id.up_button);
        await("snackbar", () -> find(bali.getWindow().getDecorView(), "The option is bought") != null);
        View details = openDetails(bali);
        assertTrue(shown(details, R.id.current_rate_layout));
        assertEquals("$1", text(details, R.id.amount));
        assertEquals("Higher/Lower, EURUSD, 30 seconds", text(details, R.id.triad));

        trading.advance(30_000);
        await("option closed", () -> lastOption().get("state_id").getAsInt() == 4);
        JsonObject closed = lastOption();
        await("result shown", () -> shown(details, R.id.close_rate_layout));
        assertEquals(FormatUtils.money(closed.get("payout").getAsDouble(), USD), text(details, R.id.payout));
        assertTrue(text(details, R.id.expiry_date_time).startsWith("Closed at "));
        assertFalse(shown(details, R.id.early_exercise_button));
        await("list and balance", () -> text(bali, R.id.options_count).equals("0")
                && text(bali, R.id.balance_txt).equals(balance(account, USD)));

        // the snackbar's link to the details does not open an option that is no longer open
        tap(details, R.id.close_button);
        await("details closed", () -> dialog(bali, gtt.android.apps.bali.view.options.OptionDetailDialog.class) == null);
        View link = find(bali.getWindow().getDecorView(), "Details");
        assertNotNull(link);
        link.performClick();
        StandIns.await(() -> false);
        assertEquals(null, dialog(bali, gtt.android.apps.bali.view.options.OptionDetailDialog.class));
    }

    @Test
    public void b08_earlyExercise() throws Exception {
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        long account = account();
        tick(bali, EURUSD);
        buy(bali, R.id.up_button);
        View details = openDetails(bali);
        await("sell offered", () -> details.findViewById(R.id.early_exercise_button).isEnabled());
        tap(details, R.id.early_exercise_button);
        View sell = awaitDialog(bali, gtt.android.apps.bali.view.options.EarlyExerciseDialog.class).getView();
        // the rate has not moved: parity, paid back at the early parity percent (90)
        assertEquals("$0.9", text(sell, R.id.payout));
        tap(sell, R.id.early_exercise_button);
        await("sold", () -> lastOption().get("state_id").getAsInt() == 4);
        assertEquals(2, lastOption().get("expiry_reason_id").getAsInt());
        assertEquals(0.9, lastOption().get("payout").getAsDouble(), 1e-9);
        await("sold shown", () -> text(details, R.id.payout).equals("$0.9") && shown(details, R.id.close_rate_layout));
        await("balance", () -> text(bali, R.id.balance_txt).equals(balance(account, USD)));

        // too late to sell: less than five seconds are left
        tap(details, R.id.close_button);
        buy(bali, R.id.up_button);
        View late = openDetails(bali);
        trading.advance(26_000);
        tap(late, R.id.early_exercise_button);
        View sellLate = awaitDialog(bali, gtt.android.apps.bali.view.options.EarlyExerciseDialog.class).getView();
        tap(sellLate, R.id.early_exercise_button);
        assertEquals("This action is not available for the option", errorShown(bali));
        assertEquals(3, lastOption().get("state_id").getAsInt());
        // the option expires after the screen's state was saved: the sale still closes
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(bali, new Bundle());
        trading.advance(5_000);
        await("sale closed", () -> dialog(bali, gtt.android.apps.bali.view.options.EarlyExerciseDialog.class) == null);
    }

    @Test
    public void b09_doubleTheAmount() throws Exception {
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        tick(bali, EURUSD);
        buy(bali, R.id.up_button);
        View details = openDetails(bali);
        await("double offered", () -> details.findViewById(R.id.double_button).isEnabled());
        tap(details, R.id.double_button);
        View twice = awaitDialog(bali, gtt.android.apps.bali.view.options.OptionDoubleDialog.class).getView();
        assertEquals("$1", text(twice, R.id.amount_old));
        assertEquals("$2", text(twice, R.id.amount_new));
        assertEquals("70%", text(twice, R.id.win_percent_old));
        tap(twice, R.id.double_button);
        await("doubled", () -> lastOption().get("amount").getAsInt() == 2);
        await("doubled shown", () -> text(details, R.id.amount).equals("$2"));
        // once only
        await("no second double", () -> !details.findViewById(R.id.double_button).isEnabled());

        // past half of its period an option can no longer be doubled
        tap(details, R.id.close_button);
        buy(bali, R.id.up_button);
        View late = openDetails(bali);
        await("double offered", () -> late.findViewById(R.id.double_button).isEnabled());
        trading.advance(16_000);
        await("double withdrawn", () -> !late.findViewById(R.id.double_button).isEnabled());

        // the option expires after the screen's state was saved: the double dialog still closes
        tap(late, R.id.close_button);
        buy(bali, R.id.up_button);
        View last = openDetails(bali);
        await("double offered", () -> last.findViewById(R.id.double_button).isEnabled());
        tap(last, R.id.double_button);
        awaitDialog(bali, gtt.android.apps.bali.view.options.OptionDoubleDialog.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(bali, new Bundle());
        trading.advance(30_000);
        await("double closed", () -> dialog(bali, gtt.android.apps.bali.view.options.OptionDoubleDialog.class) == null);
    }

    @Test
    public void b10_tradeHistoryPaged() throws Exception {
        long account = trading.accounts(false).get(0);
        for (int i = 1; i <= 25; i++) {
            trading.deposit(account, i);
        }
        BaliActivity bali = trading(StandIns.logIn(LOGIN, PASSWORD));
        assertEquals(account, account());
        tap(bali.getWindow().getDecorView(), R.id.history_item);
        View content = bali.findViewById(R.id.container);
        await("history", () -> content.findViewById(R.id.recycler_view) != null && content.findViewById(R.id.recycler_view).isShown()
                && ((RecyclerView) content.findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 20);
        RecyclerView list = content.findViewById(R.id.recycler_view);
        // newest first: the last deposit
        await("first row", () -> row(list, "$25") != null);
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage - 1);
        await("second page", () -> list.getAdapter().getItemCount() > firstPage + 1);
        // all rows are in: scrolling to the end asks for no more
        int all = list.getAdapter().getItemCount();
        list.scrollToPosition(all - 1);
        StandIns.await(() -> false);
        assertEquals(all, list.getAdapter().getItemCount());

        // an option's row opens its details, with its result
        tapRow(list, R.id.recycler_view, "EURUSD, $");
        View details = awaitDialog(bali, gtt.android.apps.bali.view.options.OptionDetailDialog.class).getView();
        await("closed option", () -> shown(details, R.id.close_rate_layout));
        long id = Long.parseLong(text(details, R.id.option_id).substring(4));
        for (JsonObject option : trading.options(account)) {
            if (option.get("id").getAsLong() == id) {
                assertEquals(FormatUtils.money(option.get("payout").getAsDouble(), USD), text(details, R.id.payout));
            }
        }
    }
}
