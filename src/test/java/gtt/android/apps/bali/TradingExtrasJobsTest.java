/*
 * Runs the app's trading features end to end under Robolectric against the trading and account
 * servers that StandIns starts once for the whole class. startServers registers the user, stops
 * the trading clock from running on its own, aligns it to a whole second, demands a session cookie
 * and opens the real account whose id lands in `real`. Each test then goes through logInReal, and
 * the option helper chains tick, setBet and the up or down buttons to buy an option and let the
 * server settle it. The static `bet` and the server's balances, bonuses and coupons outlive each
 * test, while @After puts the app back to a fresh install and the bet back to 1.
 */
package gtt.android.apps.bali;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import gtt.android.apps.bali.promo.PromoCodeDialog;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.ErrorMessageDialog;
import gtt.android.apps.bali.view.chart.BaliLineChart;
import gtt.android.apps.bali.view.indicator.IndicatorActivity;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory;
import gtt.android.apps.bali.view.indicator.chart.IndicatorLineDataSet;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.navigation.TurnoverBonusDialog;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.Stage;
import gtt.android.apps.bali.view.trading.BonusBankInfoDialog;
import gtt.android.apps.bali.view.trading.BonusBankResultDialog;
import gtt.android.apps.bali.view.trading.StaDemoBonusFirstOrderDialog;
import gtt.android.apps.bali.view.trading.StaDemoBonusPayedDialog;
import gtt.android.apps.bali.view.trading.StaDemoBonusSecondDialog;
import stubs.account.AccountServer;
import stubs.trading.TradingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trading jobs B11-B20, each from the app's start and the SDK's login screen, against the
 * trading server stand-in (its clock moves only by advance(), and its rate path is known ahead, so
 * a test can pick the direction that wins). The user has one real USD account from the start; the
 * server keeps its state from test to test, so the tests run in name order, while each test's app
 * starts as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradingExtrasJobsTest {

    /**
     * LOGIN and PASSWORD feed both addUser and logInReal, so they must stay equal; b18 later
     * checks NAME in the drawer and LOGIN as the ending of the account line.
     */
    private static final String LOGIN = "1002", PASSWORD = "Passw0rd2", NAME = "Ann Lee";
    /**
     * Instrument id used for every rate lookup in option and for the payout changes in b16.
     */
    private static final int EURUSD = 1;

    private static StandIns servers;
    private static TradingServer trading;
    /**
     * Id of the real USD account, later compared with the spinner, the drawer's account button and
     * the server's option lists.
     */
    private static long real;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        servers.account.addUser(LOGIN, PASSWORD, "ann@example.com", "79001234567", NAME);
        trading = servers.trading;
        trading.setRealTime(false);
        // floorMod keeps the remainder non-negative, so with now() at 12,345,678 ms it advances
        // 322 ms to 12,346,000; later steps of 1000 and 30,000 ms then land on whole seconds too.
        trading.advance(1000 - Math.floorMod(trading.now(), 1000));     // whole seconds from here on
        // From here every trading call needs the account server's session cookie, so the app
        // reaches trading only after a real login.
        trading.setRequireSession(true, AccountServer.COOKIE);
        // The account starts with 1000 USD, the base that b15's balance sums and b18's drawer
        // balance build on.
        real = trading.addRealAccount("USD", 1000);
        // Makes the first test start from the same app state that @After leaves for every later
        // one.
        StandIns.freshInstall();
    }

    @After
    public void freshInstall() throws Exception {
        StandIns.freshInstall();
        // bet is static and setBet changes it (b14 and b15 set 10), so without this reset the next
        // test's options would be bought at that amount.
        bet = 1;
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void b11_indicatorsWithTheirSettingsAreKeptAndDrawn() throws Exception {
        // All of this test's steps run on the screen that logInReal returns once the triad and the
        // up button are shown.
        BaliActivity bali = logInReal();
        bali.findViewById(R.id.indicator_view).performClick();
        Activity indicators = StandIns.startNext();
        assertTrue(String.valueOf(indicators), indicators instanceof IndicatorActivity);
        BaliLineChart chart = indicators.findViewById(R.id.indicator_chart_trading);
        // a moving average of 10
        addIndicator(indicators, R.string.chart_indicator_MA);
        // A new moving average opens its settings with a period of 14, which the test then types
        // over.
        assertEquals("14", text(indicators, R.id.period_value));
        ((TextView) indicators.findViewById(R.id.period_value)).setText("10");
        // One moving average adds exactly one indicator data set to the chart on the indicator
        // screen.
        assertTrue(StandIns.await(() -> indicatorSets(chart) == 1));
        // The back arrow leaves the settings and returns to the type list that the next
        // addIndicator waits for.
        indicators.findViewById(R.id.left_arraw).performClick();
        // Bollinger bands of 20 with a coefficient of 3: three lines
        addIndicator(indicators, R.string.chart_indicator_bollinger);
        assertEquals("20", text(indicators, R.id.period_value));
        assertEquals("2", text(indicators, R.id.coefficient_value));
        ((TextView) indicators.findViewById(R.id.coefficient_value)).setText("3");
        // The Bollinger bands add three sets to the one moving average, hence 4.
        assertTrue(StandIns.await(() -> indicatorSets(chart) == 4));
        indicators.findViewById(R.id.left_arraw).performClick();
        // a Parabolic SAR with step 0.05
        addIndicator(indicators, R.string.chart_indicator_parabolicSAR);
        // Default Parabolic SAR settings, checked before the step and maximum are typed.
        assertEquals("0.02", text(indicators, R.id.step_value));
        assertEquals("0.2", text(indicators, R.id.alpha_max_value));
        // typed from its point: "." alone is no number yet
        ((TextView) indicators.findViewById(R.id.step_value)).setText(".");
        ((TextView) indicators.findViewById(R.id.alpha_max_value)).setText(".");
        ((TextView) indicators.findViewById(R.id.alpha_max_value)).setText("0.2");
        ((TextView) indicators.findViewById(R.id.step_value)).setText("0.05");
        // After this the screen holds three indicators; the loop below adds three more moving
        // averages, making six.
        indicators.findViewById(R.id.left_arraw).performClick();
        for (int i = 0; i < 3; i++) {
            addIndicator(indicators, R.string.chart_indicator_MA);
            indicators.findViewById(R.id.left_arraw).performClick();
        }
        // a seventh is refused
        View seventh = typeItem(indicators, R.string.chart_indicator_MA);
        RecyclerView active = indicators.findViewById(R.id.indicator_list);
        // The active list shows one item more than the six indicators it holds.
        assertEquals(1 + 6, active.getAdapter().getItemCount());
        seventh.performClick();
        ShadowLooper.idleMainLooper();
        // The count is unchanged after the click, and the type list still being shown means no
        // settings screen opened.
        assertEquals(1 + 6, active.getAdapter().getItemCount());
        assertNotNull(indicators.findViewById(R.id.indicator_type_list));

        // Closing the screen stores the indicators, which are then read back from the preferences.
        indicators.findViewById(R.id.settings_container).findViewById(R.id.close).performClick();
        Map<Integer, CommonIndicatorParams> kept = prefs().getIndicatorStates();
        assertEquals(6, kept.size());
        List<String> settings = new ArrayList<>();
        for (CommonIndicatorParams p : kept.values()) {
            // Builds one sortable line per indicator: a name key and period, plus " x" and the
            // coefficient for Bollinger bands, or step/maximum for the Parabolic SAR.
            settings.add(p.nameKey + " " + p.basisCount + (p.type == IndicatorChartDataSetBuilderFactory.IndicatorType.BOLLINGER_BANDS
                    ? " x" + p.coefficient : "") + (p.type == IndicatorChartDataSetBuilderFactory.IndicatorType.PARABOLIC_SAR
                    ? " " + p.step + "/" + p.maxAlpha : ""));
        }
        // Sorting makes the comparison independent of the order in which the map returns its
        // values.
        java.util.Collections.sort(settings);
        // The moving average typed as 10, the three defaults of 14, Bollinger with coefficient 3
        // and the SAR with step 0.05; the SAR's basis count reads 1.
        assertEquals("[chart_indicator_MA 10, chart_indicator_MA 14, chart_indicator_MA 14, chart_indicator_MA 14, "
                + "chart_indicator_bollinger 20 x3, chart_indicator_parabolicSAR 1 0.05/0.2]", settings.toString());
        // back on the trading screen the candles carry them
        BaliActivity again = (BaliActivity) StandIns.startNext();
        assertTrue(StandIns.await(() -> text(again, R.id.txt_triad).length() > 0
                && again.findViewById(R.id.up_button).getVisibility() == View.VISIBLE));
        BaliLineChart candles = again.findViewById(R.id.chart_trading);
        // The line chart draws no indicators until it turns into candles.
        assertEquals(0, indicatorSets(candles));
        // a tap on the line chart turns it to candles, which carry the indicators
        tap(candles);
        // Four moving averages give four sets and the Bollinger bands three; the remaining two
        // come with the Parabolic SAR, matching the count helper's line plus scatter sets.
        assertTrue(StandIns.await(() -> indicatorSets(candles) == 4 + 3 + 2));
    }

    @Test
    public void b12_promoCodeFromAPushIsRedeemedOnTheRealAccount() throws Exception {
        // The coupon is added on the server before the push, so the code can be redeemed once the
        // app asks for it.
        trading.addCoupon("WELCOME50", 1, 50, "USD");
        // The push arrives before login and only leaves the code in the stored list (b12b checks
        // this), to be offered after login.
        push(data("Title", "A gift", "body", "Your bonus code", "promoCode", "WELCOME50"));
        BaliActivity bali = logInReal();
        PromoCodeDialog dialog = await(bali, PromoCodeDialog.class);
        View root = dialog.getView();
        // The spinner lists one account only, the real one, so its selected item must be that
        // account's id.
        assertTrue(StandIns.await(() -> ((Spinner) root.findViewById(R.id.spinner_accounts)).getCount() == 1));
        assertEquals(String.valueOf(real), ((Spinner) root.findViewById(R.id.spinner_accounts)).getSelectedItem());
        assertEquals("50", text(root, R.id.tv_bonus_count));
        root.findViewById(R.id.btn_get_bonus).performClick();
        // Waits until both the server has booked the 50 bonus and the dialog has been removed.
        assertTrue(StandIns.await(() -> trading.account(real).get("bonus").getAsDouble() == 50 && !dialog.isAdded()));
        assertTrue(StandIns.await(() -> text(bali, R.id.bonus_txt).equals("$50.00")));
        // A redeemed code leaves the stored list.
        assertTrue(prefs().getPromoCodeList().isEmpty());
    }

    @Test
    public void b12b_unknownPromoCodeIsDropped() throws Exception {
        push(data("Title", "A gift", "body", "Your bonus code", "promoCode", "NO-SUCH-CODE"));
        // Stored right away, without any login.
        assertEquals(1, prefs().getPromoCodeList().size());
        BaliActivity bali = logInReal();
        // Once logged in, the app drops a code the server does not know, and no dialog is shown
        // for it.
        assertTrue(StandIns.await(() -> prefs().getPromoCodeList().isEmpty()));
        assertNull(find(bali, PromoCodeDialog.class));
    }

    @Test
    public void b13_demoWinsEarnFreeStaOnTheNewRealAccount() throws Exception {
        BaliActivity bali = logInReal();
        // Switches the trading screen to the demo account from the drawer.
        openDrawer(bali).findViewById(R.id.demo_account_item).performClick();
        assertTrue(StandIns.await(() -> text(bali, R.id.balance_txt).equals("$10,000.00")
                && bali.findViewById(R.id.sta_demo_bonus).getVisibility() == View.VISIBLE));
        List<Long> guests = trading.accounts(true);
        // Takes the last guest account on the server's list as the demo just opened.
        long demo = guests.get(guests.size() - 1);
        // a lost option does not count
        option(bali, demo, false);
        ShadowLooper.idleMainLooper();
        assertNull(find(bali, StaDemoBonusFirstOrderDialog.class));
        // The first won option shows the first-order dialog.
        option(bali, demo, true);
        assertNotNull(await(bali, StaDemoBonusFirstOrderDialog.class));
        // The second win shows no second dialog yet; it comes only after the third win.
        option(bali, demo, true);
        assertNull(find(bali, StaDemoBonusSecondDialog.class));
        option(bali, demo, true);
        StaDemoBonusSecondDialog second = await(bali, StaDemoBonusSecondDialog.class);
        // the way to the bonus: a real account
        second.getView().findViewById(R.id.open_account_button).performClick();
        Activity create = StandIns.startNext();
        create.findViewById(R.id.usd_button).performClick();
        create.findViewById(R.id.create_button).performClick();
        Activity next = StandIns.startNext();
        assertTrue(String.valueOf(next), next instanceof BaliActivity);
        List<Long> reals = trading.accounts(false);
        // Takes the last real account on the server's list as the one just created.
        long created = reals.get(reals.size() - 1);
        StaDemoBonusPayedDialog paid = await((BaliActivity) next, StaDemoBonusPayedDialog.class);
        // The paid-out dialog and the server both report 3 STA on the new account, and the
        // screen's counter follows.
        assertEquals("3", text(paid.getView(), R.id.sta_count));
        assertEquals(3, trading.account(created).get("sta").getAsInt());
        assertTrue(StandIns.await(() -> text(next, R.id.sta_txt).equals("3")));
    }

    @Test
    public void b13b_aRefusedPayoutIsAskedForAgain() throws Exception {
        // the stage a demo leaves for the real account; the server refuses (the bonus is paid out)
        prefs().saveStaDemoBonusStage(Stage.STA_PAYED_OUT);
        BaliActivity bali = logInReal();
        assertNotNull(await(bali, ErrorMessageDialog.class));
        // The stage is kept after the refusal, so the payout is asked for again at a later login.
        assertEquals(Stage.STA_PAYED_OUT, prefs().getStaDemoBonusStage());
    }

    @Test
    public void b14_bonusBankCollectsStarsAndPaysThePot() throws Exception {
        BaliActivity bali = logInReal();
        // a bet under the bank's minimum takes no part: the panel says so
        assertEquals(String.format(bali.getString(R.string.bonus_bank_min_option_amount), "$10"),
                text(bali, R.id.bb_message_inactive));
        // From a bet of 10 the stars bar appears and needs 5 stars.
        setBet(bali, 10);
        assertEquals(View.VISIBLE, bali.findViewById(R.id.ll_stars_bar).getVisibility());
        assertEquals("5", text(bali, R.id.tv_stars_required));
        bali.findViewById(R.id.bonus_bank_layout).performClick();
        assertNotNull(await(bali, BonusBankInfoDialog.class));
        // Bonus before the stars, so the payout can be measured as a difference.
        double bonus = trading.account(real).get("bonus").getAsDouble();
        // The pot is shown over three text views; their texts are joined and parsed, so "0", "2"
        // and "5" would give "025" and 25.
        int pot = Integer.parseInt(text(bali, R.id.bb_sum_1) + text(bali, R.id.bb_sum_2) + text(bali, R.id.bb_sum_3));
        for (int star = 1; star <= 4; star++) {
            winOption(bali);
            // Copied into a local that never changes because the lambda below can only read
            // effectively final variables.
            int stars = star;
            assertTrue(text(bali, R.id.tv_stars_collected) + " " + trading.account(real) + StandIns.visibleTexts(bali),
                    StandIns.await(() -> text(bali, R.id.tv_stars_collected).equals(String.valueOf(stars))));
        }
        // The fifth win completes the stars and brings up the result dialog.
        winOption(bali);
        assertNotNull(await(bali, BonusBankResultDialog.class));
        // The bonus grew by exactly the pot; the cast drops any fraction.
        assertEquals(pot, (int) (trading.account(real).get("bonus").getAsDouble() - bonus));
    }

    @Test
    public void b15_turnoverBonusFillsWithStakesAndIsPaid() throws Exception {
        // Three days, two hours, five minutes and thirty seconds, 266,730 s, shown as "03d 02h
        // 05m" without the seconds.
        long left = 3 * 86400 + 2 * 3600 + 5 * 60 + 30;
        // Judging by the assertions, 5 is the bonus amount and 20 the stake target.
        trading.addTurnoverBonus(real, 5, 20, left);
        BaliActivity bali = logInReal();
        View nav = openDrawer(bali);
        assertTrue(StandIns.await(() -> nav.findViewById(R.id.turnover_bonus_layout).getVisibility() == View.VISIBLE
                && text(nav, R.id.time_expected).length() > 0));
        assertEquals(String.format(bali.getString(R.string.left_menu_turnover_bonus_recieve), "$5"), text(nav, R.id.turnover_bonus_amount));
        assertEquals(String.format(bali.getString(R.string.turnover_bonus_target), "$20"), text(nav, R.id.turnover_bonus_target));
        // No stakes yet, so the turnover bar shows 0%.
        assertEquals("0%", text(nav, R.id.turnover_current));
        assertEquals("03d 02h 05m", text(nav, R.id.time_expected).trim());
        ((DrawerLayout) bali.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

        setBet(bali, 10);
        // Cash before the two options, the base for the balance check below.
        double cash = trading.balance(real);
        winOption(bali);
        // One stake of 10 out of the 20 target fills half the bar.
        assertTrue(StandIns.await(() -> text(nav, R.id.turnover_current).equals("50%")));
        winOption(bali);
        // The second stake reaches 20 and brings up the payout dialog.
        TurnoverBonusDialog dialog = await(bali, TurnoverBonusDialog.class);
        assertEquals(bali.getString(R.string.turnover_bonus_songratulations), text(dialog.getView(), R.id.turnover_bonus_amount));
        assertEquals(String.format(bali.getString(R.string.turnover_bonus_credited_account), "$5"),
                text(dialog.getView(), R.id.turnover_bonus_target));
        // two wins of 10 at 170 % and the bonus of 5 as cash
        assertEquals(cash - 20 + 34 + 5, trading.balance(real), 0.001);
        dialog.getView().findViewById(R.id.continue_button).performClick();
        // a bonus whose time runs out leaves the drawer without a word
        trading.addTurnoverBonus(real, 5, 1000, 60);
        assertTrue(StandIns.await(() -> nav.findViewById(R.id.turnover_bonus_layout).getVisibility() == View.VISIBLE));
        // 61 seconds on the server clock takes the bonus past its end.
        trading.advance(61_000);
        assertTrue(StandIns.await(() -> nav.findViewById(R.id.turnover_bonus_layout).getVisibility() == View.GONE));
        // Running out brings no dialog, unlike the completed bonus above.
        assertNull(find(bali, TurnoverBonusDialog.class));
    }

    @Test
    public void b16_tradingClosesAndReopensWithItsSettings() throws Exception {
        BaliActivity bali = logInReal();
        // The screen starts with a payout of 70%, which the server holds as 170 (see below).
        assertTrue(StandIns.visibleTexts(bali).toString(), StandIns.await(() -> text(bali, R.id.payout_percent).equals("70%")));
        // Trading is closed for one hour of server time.
        long reopen = trading.now() + 3_600_000;
        trading.closeTradingUntil(reopen);
        // While closed, a message with the reopening time shows and the triad is hidden.
        assertTrue(StandIns.await(() -> bali.findViewById(R.id.trade_state_message).getVisibility() == View.VISIBLE));
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
        assertEquals(String.format(bali.getString(R.string.trading_trading_will_open), format.format(new Date(reopen))),
                text(bali, R.id.trade_state_message));
        assertEquals(View.INVISIBLE, bali.findViewById(R.id.triad_layout).getVisibility());

        // Moving the clock to the reopening time brings the triad back and hides the message.
        trading.advance(3_600_000);
        assertTrue(StandIns.await(() -> bali.findViewById(R.id.trade_state_message).getVisibility() == View.GONE
                && bali.findViewById(R.id.triad_layout).getVisibility() == View.VISIBLE));
        // The screen shows the server's value less 100: 185 becomes 85%, as 170 was 70%.
        trading.setPayout(1, EURUSD, 1, 185);
        assertTrue(StandIns.await(() -> text(bali, R.id.payout_percent).equals("85%")));
        // the chosen triad is switched off: the screen asks for another one
        trading.setPayout(1, EURUSD, 1, 0);
        assertTrue(StandIns.await(() -> bali.findViewById(R.id.error_message).getVisibility() == View.VISIBLE));
        assertEquals(bali.getString(R.string.trading_warning_choose_another_instrument), text(bali, R.id.error_message));
        // Puts back the 170 the screen began with, which also clears the warning.
        trading.setPayout(1, EURUSD, 1, 170);
        assertTrue(StandIns.await(() -> bali.findViewById(R.id.error_message).getVisibility() == View.GONE));
    }

    @Test
    public void b17_drawerCountsDownToTheNextEconomicEvent() throws Exception {
        // step is the 90-minute event interval in ms; phase is how far the server clock is into
        // the current interval.
        long step = 5_400_000, phase = Math.floorMod(trading.now(), step);
        // With phase at 5,370,000 this advances 31,000 ms to a phase of 1,000, one second after
        // the event, so the countdown has a whole interval to run.
        if (phase > step - 60_000) trading.advance(step - phase + 1000);   // not at the turn of an event
        BaliActivity bali = logInReal();
        View nav = openDrawer(bali);
        assertTrue(StandIns.await(() -> text(nav, R.id.tv_event_description).length() > 0 && text(nav, R.id.tv_time_to_offense).length() > 0));
        // the time left to the next event on the server's 90-minute calendar, as it was when asked
        long event = (Math.floorDiv(trading.now(), step) + 1) * step;
        // Reads the countdown "HH:mm:ss" back into ms.
        long left = clockMs(text(nav, R.id.tv_time_to_offense));
        // The shown time may be up to 2 s above the computed one but never below it.
        assertTrue(left + " to " + event, left >= event - trading.now() && left <= event - trading.now() + 2000);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.iv_event_flag).getVisibility());
        String first = text(nav, R.id.tv_event_description), country = text(nav, R.id.tv_country_label);
        assertTrue(country, country.length() > 1);

        // One second on the main looper makes the countdown tick down by one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(clock(left - 1000), text(nav, R.id.tv_time_to_offense));
        // at the event the drawer asks for the next one
        trading.advance(event - trading.now());
        ShadowLooper.idleMainLooper(left - 1000, TimeUnit.MILLISECONDS);
        // the countdown's last ticks may come a few seconds late: its clock runs on until it asks
        for (int late = 0; late < 10 && text(nav, R.id.tv_event_description).equals(first); late++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (int i = 0; i < 40 && text(nav, R.id.tv_event_description).equals(first); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue(first, !text(nav, R.id.tv_event_description).equals(first));
        // The next event is a full interval away, so the countdown restarts at clock(5,400,000),
        // "01:30:00".
        assertEquals(clock(step), text(nav, R.id.tv_time_to_offense));
    }

    @Test
    public void b18_drawerShowsTheAccountAndLeadsToWalletContactsAndExit() throws Exception {
        BaliActivity bali = logInReal();
        View nav = openDrawer(bali);
        assertTrue(StandIns.await(() -> text(nav, R.id.balance).length() > 0));
        // The drawer balance must match money()'s format of the server's balance.
        assertEquals(money(trading.balance(real)), text(nav, R.id.balance));
        assertEquals(String.valueOf(real), text(nav, R.id.account_button));
        assertEquals(NAME, text(nav, R.id.client));
        assertTrue(text(nav, R.id.txt_lk), text(nav, R.id.txt_lk).endsWith(LOGIN));
        // no open options: the item leads nowhere
        assertTrue(StandIns.await(() -> !nav.findViewById(R.id.options_item).isEnabled()));

        // One-click starts off, and each tap on the switch flips the stored setting.
        assertFalse(prefs().getOneClick());
        nav.findViewById(R.id.one_click_switch).performClick();
        assertTrue(prefs().getOneClick());
        nav.findViewById(R.id.one_click_switch).performClick();
        assertFalse(prefs().getOneClick());

        nav.findViewById(R.id.wallet).performClick();
        // replaceAll drops everything up to the last dot, so ".view.DialogHistoryActivity" becomes
        // "DialogHistoryActivity".
        assertEquals("DialogHistoryActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        nav.findViewById(R.id.contacts_item).performClick();
        assertEquals("ContactsSdkActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // Exiting starts the login screen, finishes the trading screen and ends the session on the
        // account server.
        nav.findViewById(R.id.exit_item).performClick();
        assertEquals("AuthSdkActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(bali.isFinishing());
        assertTrue(StandIns.await(() -> !servers.account.isLoggedIn(LOGIN)));
    }

    @Test
    public void b19_pushesShowNotificationsAndKeepThePromoCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a plain message with a promo code
        push(data("Title", "Spring offer", "body", "Your code inside", "promoCode", "SPRING"));
        // Promo messages are posted under notification id 0.
        Notification plain = shadowOf(manager).getNotification(0);
        assertEquals("Spring offer", shadowOf(plain).getContentTitle());
        assertEquals("Your code inside", shadowOf(plain).getContentText());
        // The notification's channel is registered with the manager.
        assertNotNull(manager.getNotificationChannel(plain.getChannelId()));
        assertTrue(prefs().getPromoCodeList().contains("SPRING"));
        // the support chat answers; a message without its author is not shown
        push(data("data", "{\"message\":\"Hello\"}"));
        // The chat message without an author leaves id 10 empty; a message with one is posted
        // there.
        assertNull(shadowOf(manager).getNotification(10));
        push(data("data", "{\"author\":\"Support\",\"message\":\"Hello Ann\"}"));
        Notification chat = shadowOf(manager).getNotification(10);
        assertEquals("Support", shadowOf(chat).getContentTitle());
        assertEquals("Hello Ann", shadowOf(chat).getContentText());
        // The chat notification leaves the promo notification at id 0 in place.
        assertEquals("Spring offer", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
        // an AppMetrica push shows its own notification and leaves the codes alone; its payload
        // comes to the app when the notification is opened
        int before = shadowOf(manager).size();
        push(data("yamp", "{\"title\":\"Markets\",\"text\":\"Gold is up\",\"payload\":\"GOLD10\"}"));
        assertEquals(before + 1, shadowOf(manager).size());
        Notification metrica = null;
        // This notification has no known id, so it is found by its title.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("Markets".equals(shadowOf(n).getContentTitle())) metrica = n;
        }
        assertNotNull(metrica);
        // Only SPRING is stored; the payload is not stored when the push arrives.
        assertEquals(1, prefs().getPromoCodeList().size());
        // The notification's saved intent names the activity to start, which is built with that
        // intent to simulate opening it.
        Intent open = shadowOf(metrica.contentIntent).getSavedIntent();
        Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
        // Opening the notification stores the payload as a promo code.
        assertTrue(prefs().getPromoCodeList().contains("GOLD10"));
    }

    @Test
    public void b20_statisticsRegisterTheInstallAndTrackersGetScreensAndEvents() throws Exception {
        // The installation id the app reports, used to look up what the server received.
        String installation = BaliApplication.get(RuntimeEnvironment.getApplication()).getStatisticsHelper().getAppInstallationId();
        // The app registers the installation with the server on its own, without any login.
        assertTrue(StandIns.await(() -> trading.installation(installation) != null));
        JsonObject install = trading.installation(installation);
        assertEquals("android", install.get("devicePlatform").getAsString());
        assertTrue(install.toString(), install.has("applicationName") && install.has("appVersion") && install.has("timezone"));

        com.google.android.gms.analytics.Tracker ga = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .newTracker(R.xml.global_tracker);
        // Hits counted before login, so only those sent afterwards are checked.
        int hits = ga.getHits().size();
        BaliActivity bali = logInReal();
        // The newest session on the server must be registered and carry this installation's id.
        assertTrue(StandIns.await(() -> {
            List<JsonObject> sessions = trading.sessions();
            JsonObject last = sessions.get(sessions.size() - 1);
            return last.get("registered").getAsBoolean() && installation.equals(last.get("instance_id").getAsString());
        }));
        View nav = openDrawer(bali);
        nav.findViewById(R.id.history_item).performClick();
        // The hits sent since the count taken before login.
        List<Map<String, String>> sent = ga.getHits().subList(hits, ga.getHits().size());
        // Among them must be a screen view "Trading Real" and an event for pressing the report
        // button.
        assertTrue(sent.toString(), contains(sent, "&t", "screenview", "&cd", "Trading Real"));
        assertTrue(sent.toString(), contains(sent, "&t", "event", "&ea", "Report button is pressed"));
    }

    // ------------------------------------------------------------------ helpers

    /** The indicator data sets a chart draws (line and scatter). */
    private static int indicatorSets(BaliLineChart chart) {
        // Only IndicatorLineDataSet instances count among the line sets, so the chart's own rate
        // line does not; a chart with no scatter data adds 0.
        int n = 0;
        for (Object set : chart.getLineData().getDataSets()) n += set instanceof IndicatorLineDataSet ? 1 : 0;
        return n + (chart.getScatterData() == null ? 0 : chart.getScatterData().getDataSetCount());
    }

    private static void tap(View view) {
        // The down and up events share a start time t, with the up event 50 ms later.
        long t = android.os.SystemClock.uptimeMillis();
        // The touch lands in the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Half a second on the main looper lets the click handling run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Waits for the type list to have more than one row, then returns the row label whose text
     * equals the given string resource.
     */
    private static View typeItem(Activity indicators, int name) throws InterruptedException {
        assertTrue(StandIns.await(() -> indicators.findViewById(R.id.indicator_type_list) != null
                && ((RecyclerView) indicators.findViewById(R.id.indicator_type_list)).getChildCount() > 1));
        RecyclerView types = indicators.findViewById(R.id.indicator_type_list);
        for (int i = 0; i < types.getChildCount(); i++) {
            TextView label = types.getChildAt(i).findViewById(R.id.indicator_item);
            if (label.getText().toString().equals(indicators.getString(name))) return label;
        }
        // Fails the test when no row matches, rather than returning null.
        throw new AssertionError("no indicator type " + indicators.getString(name));
    }

    /** Taps an indicator type on the list and waits for the new indicator's settings. */
    private static void addIndicator(Activity indicators, int name) throws InterruptedException {
        // The settings are taken as open once the back arrow exists and the type list is gone.
        typeItem(indicators, name).performClick();
        assertTrue(StandIns.await(() -> indicators.findViewById(R.id.left_arraw) != null
                && indicators.findViewById(R.id.indicator_type_list) == null));
    }

    /**
     * The app's preferences, read and written by several tests to check or set stored state.
     */
    private static AppPreferences prefs() {
        return BaliApplication.get(RuntimeEnvironment.getApplication()).getPreferences();
    }

    /**
     * Both text helpers cast to TextView, so an id of another view type fails the test with a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * US symbols and RoundingMode.DOWN cut rather than round: 1034.567 gives "$1,034.56", and 1000
     * gives "$1,000" with no decimals.
     */
    private static String money(double amount) {
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(java.math.RoundingMode.DOWN);
        return "$" + format.format(amount);
    }

    /**
     * Formats a duration as a time of day in UTC: 5,400,000 gives "01:30:00"; 24 hours or more
     * wrap around.
     */
    private static String clock(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    /**
     * The reverse of clock: "01:29:59" gives ((1 × 60 + 29) × 60 + 59) × 1000 = 5,399,000.
     */
    private static long clockMs(String hms) {
        String[] p = hms.split(":");
        return ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000;
    }

    /**
     * True when some single hit holds every key/value pair given, checked in pairs as key then
     * value.
     */
    private static boolean contains(List<Map<String, String>> hits, String... pairs) {
        for (Map<String, String> hit : hits) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) all &= pairs[i + 1].equals(hit.get(pairs[i]));
            if (all) return true;
        }
        return false;
    }

    /**
     * The one-element array holds the result because the lambda can't assign a local variable.
     */
    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each call of getNextStartedActivity takes the next started intent off the queue, so
        // tests read them in the order they were started.
        StandIns.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    /** Logs in and waits until the trading screen shows the real account and the chosen triad. */
    private static BaliActivity logInReal() throws Exception {
        // StandIns.logIn returns the screen shown after login, which must be the trading screen.
        Activity screen = StandIns.logIn(LOGIN, PASSWORD);
        assertTrue(String.valueOf(screen), screen instanceof BaliActivity);
        BaliActivity bali = (BaliActivity) screen;
        // The screen counts as ready only when balance, triad and up button are all shown.
        assertTrue(StandIns.visibleTexts(bali).toString(), StandIns.await(() -> text(bali, R.id.balance_txt).length() > 0
                && text(bali, R.id.txt_triad).length() > 0 && bali.findViewById(R.id.up_button).getVisibility() == View.VISIBLE));
        // the screen has taken its rate history (and the stored bet) once live rates come after it
        tick(bali, 1000);
        tick(bali, 1000);
        return bali;
    }

    /**
     * Waits until the drawer's menu items are shown before opening it.
     */
    private static View openDrawer(BaliActivity bali) throws InterruptedException {
        View nav = bali.findViewById(R.id.nav_container);
        assertTrue(StandIns.await(() -> nav.findViewById(R.id.trading_item) != null
                && nav.findViewById(R.id.trading_item).getVisibility() == View.VISIBLE));
        ((DrawerLayout) bali.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        // Idling lets the drawer's opening run before its views are read.
        ShadowLooper.idleMainLooper();
        return nav;
    }

    /**
     * Walks the fragments breadth-first: the list grows while being read by index, taking in each
     * fragment's children, and only an added fragment of the type is returned.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /**
     * Waits until the fragment is added and has a view, so callers can read its views right away.
     */
    private static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) throws InterruptedException {
        assertTrue(type.getSimpleName() + " not shown", StandIns.await(() -> find(activity, type) != null && find(activity, type).getView() != null));
        return find(activity, type);
    }

    /**
     * LinkedHashMap keeps the pairs in the order given, which then becomes the order of the intent
     * extras.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    /** Hands a push message to the app the way Google Play services do: to the service the manifest names. */
    private static void push(Map<String, String> data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The messaging action, limited to the app's package, finds the service the manifest
        // declares for it.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        // Exactly one service must answer, so the message can't go to the wrong one.
        assertEquals(1, services.size());
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        Class<? extends Service> type = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        // Creates the service and hands it the intent with flags 0 and start id 1, then idles the
        // looper for the work it posts.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** Moves the server clock on and waits until the chart has drawn the rate of the new second. */
    private static void tick(BaliActivity bali, long ms) throws InterruptedException {
        BaliLineChart chart = bali.findViewById(R.id.chart_trading);
        // Entry count of the chart's first data set before the clock moves.
        int bars = chart.getLineData().getDataSets().get(0).getEntryCount();
        trading.advance(ms);
        // Waits for an entry count above that, showing the new rate was drawn.
        assertTrue("no new rate", StandIns.await(() -> chart.getLineData().getDataSets().get(0).getEntryCount() > bars));
    }

    private static int bet = 1;

    private static void setBet(BaliActivity bali, int amount) {
        bet = amount;
        // Presses plus until the bet label shows the amount, e.g. "$10".
        while (!text(bali, R.id.bet).equals("$" + amount)) {
            bali.findViewById(R.id.plus_button).performClick();
        }
    }

    private static void winOption(BaliActivity bali) throws InterruptedException {
        option(bali, real, true);
    }

    /** Buys a 30-second option on the direction the server's rate path makes win (or lose), and lets it expire. */
    private static void option(BaliActivity bali, long account, boolean win) throws InterruptedException {
        tick(bali, 1000);
        // Moves on one second at a time while the rate now equals the rate 30 s on, since then
        // neither direction would win.
        while (trading.rateAt(EURUSD, trading.now()) == trading.rateAt(EURUSD, trading.now() + 30_000)) {
            tick(bali, 1000);
        }
        // up is true when the rate 30 s on is higher.
        boolean up = trading.rateAt(EURUSD, trading.now() + 30_000) > trading.rateAt(EURUSD, trading.now());
        // Sets the bet again on the current screen before each purchase.
        setBet(bali, bet);
        // The count of options before the purchase, which is also the new option's index.
        int open = trading.options(account).size();
        // Up when the wanted result matches the rise, otherwise down: e.g. win false and a rising
        // rate choose down.
        View button = bali.findViewById(up == win ? R.id.up_button : R.id.down_button);
        button.performClick();
        // Without one-click, a second tap confirms the purchase.
        if (!prefs().getOneClick()) button.performClick();
        assertTrue(StandIns.visibleTexts(bali).toString(), StandIns.await(() -> trading.options(account).size() == open + 1));
        JsonObject option = trading.options(account).get(open);
        // Thirty seconds on the server clock bring the option to its expiry.
        tick(bali, 30_000);
        // Waits until the server marks the option with state 4.
        assertTrue(StandIns.await(() -> trading.options(account).get(open).get("state_id").getAsInt() == 4));
        // result_id reads 1 after a win and 2 after a loss; the option as bought is printed if it
        // doesn't match.
        assertEquals(option.toString(), win ? 1 : 2, trading.options(account).get(open).get("result_id").getAsInt());
    }
}
