/*
 * Checks, under Robolectric with a plain Application and no network, the app's rules: indicator
 * arithmetic (moving average, Bollinger bands, parabolic SAR) and how the chart feeds an
 * indicator, the indicator list and its persistence, the promo code queue, the demo bonus win
 * count and stages, countdown formats and country flags. Each test builds its objects directly and
 * reads kept state back through AppPreferences of the current Application. After each test the
 * process-wide singletons are dropped so the next test starts clean. The helpers quotes and sar
 * build inputs, and recorder fakes a view interface by logging each call it gets, so a presenter's
 * output can be compared as strings.
 */
package gtt.android.apps.bali;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import gtt.android.apps.bali.Interactor.DefaultIndicatorInteractor;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.presenter.CommonIndicatorSettingsPresenter;
import gtt.android.apps.bali.promo.PromoCodesManager;
import gtt.android.apps.bali.utils.LocaleUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.view.indicator.IndicatorCommonSettingsView;
import gtt.android.apps.bali.view.indicator.calculations.BollingerBandsCalculator;
import gtt.android.apps.bali.view.indicator.calculations.BollingerBandsIndicator;
import gtt.android.apps.bali.view.indicator.calculations.Calculator;
import gtt.android.apps.bali.view.indicator.calculations.DefaultIndicator;
import gtt.android.apps.bali.view.indicator.calculations.EmptyHistoryException;
import gtt.android.apps.bali.view.indicator.calculations.MovingAverageCalculator;
import gtt.android.apps.bali.view.indicator.calculations.ParabolicSARCalculator;
import gtt.android.apps.bali.view.indicator.calculations.ParabolicSARIndicator;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilder;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory.ChartType;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory.IndicatorType;
import gtt.android.apps.bali.view.indicator.settings.BollingerBandSettings;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.indicator.settings.DefaultIndicatorSettings;
import gtt.android.apps.bali.view.indicator.settings.ParabolicSARSettings;
import gtt.android.apps.bali.view.navigation.calendar_events.interact.FlagResourceManager;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.DefaultOrderManager;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.Main;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.OrderManager;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.Stage;
import gtt.android.apps.bali.view.trading.HistoryRepository;
import gtt.android.apps.bali.view.trading.TradingView;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the trading jobs B11-B20 rest on: indicator calculations, the indicator list and its
 * limit, promo codes, the demo bonus stages, time formats and calendar flags. A plain Application
 * is enough here (no servers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradingExtrasRulesTest {

    /**
     * Tolerance for comparisons, since the indicators return their values as floats and exact
     * equality would hang on rounding.
     */
    private static final float EPS = 1e-4f;

    @After
    public void freshInstall() throws Exception {
        // StandIns.freshInstall nulls the AppPreferences and DefaultOrderManager singletons by
        // reflection, so the next test's getInstance calls are not handed objects tied to this
        // test's Application; the demo bonus test also calls it mid-test to act as a restart.
        StandIns.freshInstall();
    }

    private static AppPreferences prefs() {
        // Preferences of the current test's Application; tests pass them to the interactor, order
        // manager and bonus, then read the kept values back through them.
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<Float> quotes(float... values) {
        // Boxes the prices into the List<Float> that the indicators' setup takes.
        List<Float> list = new ArrayList<>();
        for (float v : values) list.add(v);
        return list;
    }

    @Test
    public void movingAverageAndBollingerBandsFollowTheirWindow() {
        DefaultIndicatorSettings ma = new DefaultIndicatorSettings();
        ma.basisCount = 3;
        // One calculator per drawn line: the moving average has a single line, read back as index
        // 0 of each point's values.
        DefaultIndicator average = new DefaultIndicator(new ArrayList<Calculator<?>>(Arrays.asList(new MovingAverageCalculator<>())));
        // A window of 3 over ten quotes gives 10 − 3 + 1 = 8 points; the first is (1 + 2 + 3) / 3
        // = 2 and the last (8 + 9 + 10) / 3 = 9.
        average.setup(ma, quotes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        assertEquals(8, average.getCount());
        assertEquals(2f, average.getValues(0).get(0), EPS);
        assertEquals(9f, average.getLastValues().get(0), EPS);
        // a live quote adds a point; a changed last quote replaces it
        average.addHistoryPoint(11);
        assertEquals(9, average.getCount());
        assertEquals(10f, average.getLastValues().get(0), EPS);
        average.replaceLastHistoryPoint(14);
        assertEquals(11f, average.getLastValues().get(0), EPS);
        // a period longer than the history draws nothing
        ma.basisCount = 20;
        // Calling setup again starts over: the nine earlier points are gone, and three quotes fill
        // no window of 20.
        average.setup(ma, quotes(1, 2, 3));
        assertEquals(0, average.getCount());
        try {
            // calculate is called directly on a zero-length window; the test requires
            // EmptyHistoryException, not a returned value.
            new MovingAverageCalculator<>().calculate(new float[0]);
            fail("an empty window has no average");
        } catch (EmptyHistoryException expected) {
        }

        // population deviation: mean 5, deviation 2, coefficient 2 -> 1 / 5 / 9
        BollingerBandSettings bands = new BollingerBandSettings();
        bands.basisCount = 8;
        bands.coefficient = 2;
        // getLastValues lists the lines in the order of these calculators: bottom at 0, middle at
        // 1, top at 2.
        BollingerBandsIndicator bollinger = new BollingerBandsIndicator(Arrays.<Calculator<BollingerBandSettings>>asList(
                new BollingerBandsCalculator(BollingerBandsCalculator.Line.BOTTOM),
                new BollingerBandsCalculator(BollingerBandsCalculator.Line.MIDDLE),
                new BollingerBandsCalculator(BollingerBandsCalculator.Line.TOP)));
        // Eight quotes fill exactly one window of 8; squared deviations from 5 are 9, 1, 1, 1, 0,
        // 0, 4 and 16, summing to 32, and 32 / 8 = 4, the square of 2.
        bollinger.setup(bands, quotes(2, 4, 4, 4, 5, 5, 7, 9));
        assertEquals(1, bollinger.getCount());
        List<Float> last = bollinger.getLastValues();
        assertEquals(1f, last.get(0), EPS);
        assertEquals(5f, last.get(1), EPS);
        assertEquals(9f, last.get(2), EPS);
        // a flat window has no width
        bollinger.setup(bands, quotes(3, 3, 3, 3, 3, 3, 3, 3));
        // Identical quotes give deviation 0, so bottom and top both equal the mean, 3.
        assertEquals(bollinger.getLastValues().get(0), bollinger.getLastValues().get(2), EPS);
    }

    @Test
    public void indicatorsOnTheChartStartFromTheBarsJustBeforeIt() {
        // as the chart builds an indicator: its period's bars before the visible ones, then those
        List<Bar> bars = new ArrayList<>();
        // Forty bars whose values grow as 1 + i² / 1000, so neighbouring windows have different
        // averages; each bar's time comes from its index.
        for (int i = 0; i < 40; i++) bars.add(new Bar(1 + i * i / 1000.0, TimeUtils.getTsByIndex(i)));
        HistoryRepository<Bar> history = new HistoryRepository<>(bars);
        DefaultIndicatorInteractor interactor = new DefaultIndicatorInteractor(prefs());
        // generateIndicator adds a moving average with default settings and returns its id; its
        // params come from the interactor's state map, with the default period of 14 checked in
        // another test.
        CommonIndicatorParams ma = interactor.getIndicatorsStates().get(interactor.generateIndicator("chart_indicator_MA"));
        IndicatorChartDataSetBuilder<?> builder = new IndicatorChartDataSetBuilderFactory()
                .getBuilder(ma, history.extractBasisHistory(10, ma.basisCount), 10);
        builder.addBars(history.extractCurrentHistoryForIndicator(10));

        ILineScatterCandleRadarDataSet<Entry> line = builder.getDataSets().get(0);
        assertEquals(10, line.getEntryCount());
        for (int point = 0; point < 10; point++) {
            double sum = 0;
            // Visible point p sits on bar 30 + p (the last ten of forty are bars 30 to 39), and
            // its average reaches back basisCount bars: with 14, point 0 covers bars 17 to 30.
            for (int i = 30 + point - ma.basisCount + 1; i <= 30 + point; i++) sum += bars.get(i).value;
            assertEquals("point " + point, sum / ma.basisCount, line.getEntryForIndex(point).getY(), EPS);
        }
    }

    private static List<Float> sar(float step, float maxAlpha, float... prices) {
        // Runs one SAR indicator with the given acceleration step and cap over the prices and
        // returns its first data set, indexed like the prices.
        ParabolicSARSettings settings = new ParabolicSARSettings();
        settings.step = step;
        settings.maxAlpha = maxAlpha;
        ParabolicSARIndicator indicator = new ParabolicSARIndicator(new ParabolicSARCalculator());
        indicator.setup(settings, quotes(prices));
        return indicator.getDataSets().get(0);
    }

    @Test
    public void parabolicSarTrailsATrendAndJumpsToItsExtremeOnAReversal() {
        // up from 1: the SAR starts at the low and speeds up by the step with each new high;
        // the fall to 1 crosses it, and it jumps to the highest price
        List<Float> values = sar(0.02f, 0.2f, 1, 2, 3, 4, 1);
        // The asserted values fit a factor of 0.04 at index 2 and 0.06 at index 3: 1 + 0.04 × (3 −
        // 1) = 1.08 and 1.08 + 0.06 × (4 − 1.08) = 1.2552, each step moving toward the newest
        // high.
        assertEquals(1f, values.get(1), EPS);
        assertEquals(1.08f, values.get(2), EPS);
        assertEquals(1.2552f, values.get(3), EPS);
        assertEquals(4f, values.get(4), EPS);

        // a steady rise never turns: the SAR stays under the price, and its speed stops at alpha max
        float[] rise = new float[60];
        for (int i = 0; i < rise.length; i++) rise[i] = 100 + i;
        values = sar(0.02f, 0.2f, rise);
        float fastest = 0;
        for (int i = 2; i < rise.length; i++) {
            assertTrue("SAR above the price at " + i + ": " + values, values.get(i) < rise[i]);
            assertTrue(values.get(i) >= values.get(i - 1));
            // On a steady rise every bar is a new high, so the extreme is the bar's own price and
            // this ratio is the factor used for that step; over the 58 steps its largest value
            // must be the cap, 0.2.
            fastest = Math.max(fastest, (values.get(i) - values.get(i - 1)) / (rise[i] - values.get(i - 1)));
        }
        assertEquals(0.2f, fastest, EPS);

        // a steady fall from the start stays a downtrend: the SAR stays over the price
        float[] fall = new float[30];
        for (int i = 0; i < fall.length; i++) fall[i] = 100 - i;
        values = sar(0.02f, 0.2f, fall);
        for (int i = 1; i < fall.length; i++) {
            assertTrue("SAR under the price at " + i + ": " + values, values.get(i) > fall[i]);
        }
    }

    @Test
    public void parabolicSarHeadsForTheNewTrendsExtremeAfterAReversal() {
        // the fall to 1 turns the trend down with the SAR at the high of 4; the next SAR moves
        // from 4 toward the new low of 1 by the reset step: 4 + 0.02 * (1 - 4)
        List<Float> values = sar(0.02f, 0.2f, 1, 2, 3, 4, 1, 2);
        assertEquals(4f, values.get(4), EPS);
        assertEquals(3.94f, values.get(5), EPS);
    }

    /** A view that records which of its methods were called, in order. */
    @SuppressWarnings("unchecked")
    private static <V> V recorder(Class<V> type, List<String> calls) {
        // A dynamic proxy implements the view interface; each call not declared by Object is
        // logged as its name plus Arrays.toString of its arguments, so initIndicator(1) becomes
        // "initIndicator[1]" and a call without arguments just its name.
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // toString, equals and hashCode are answered by the calls list itself, so the proxy
            // prints as its log in assertion messages.
            if (method.getDeclaringClass() == Object.class) return method.invoke(calls, args);
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            // Every logged call returns null.
            return null;
        });
    }

    @Test
    public void indicatorsGetDefaultsColoursAndIdsAtMostSixAndAreKeptInPreferences() {
        DefaultIndicatorInteractor interactor = new DefaultIndicatorInteractor(prefs());
        CommonIndicatorSettingsPresenter presenter = new CommonIndicatorSettingsPresenter(interactor);
        List<String> calls = new ArrayList<>();
        // The presenter reports to this recorder, so its view calls can be compared as strings
        // below.
        presenter.attachView(recorder(IndicatorCommonSettingsView.class, calls));
        TextView maType = new TextView(RuntimeEnvironment.getApplication());
        // Each TextView gets a click listener that adds an indicator of the named kind;
        // performClick below plays a user's tap.
        presenter.setIndicatorOnClickListener(maType, "chart_indicator_MA");
        TextView sarType = new TextView(RuntimeEnvironment.getApplication());
        presenter.setIndicatorOnClickListener(sarType, "chart_indicator_parabolicSAR");

        // Added straight through the interactor, so it logs no view call; on an empty list its id
        // is 0, and the taps then get 1 for the SAR and 2 onward for moving averages.
        assertEquals(0, interactor.generateIndicator("chart_indicator_bollinger"));
        sarType.performClick();
        // With two indicators already in, the first four taps add ids 2 to 5 and reach the cap of
        // six.
        for (int i = 0; i < 6; i++) maType.performClick();
        // the seventh and eighth taps are refused
        assertEquals(6, interactor.getIndicatorsCount());
        // Each accepted tap logs initIndicator with the new id, then switchFragment to the
        // INDICATOR page for it; only the first two taps' four calls are compared.
        assertEquals(Arrays.asList("initIndicator[1]", "switchFragment[INDICATOR, 1]", "initIndicator[2]",
                "switchFragment[INDICATOR, 2]"), calls.subList(0, 4));

        Map<Integer, CommonIndicatorParams> states = interactor.getIndicatorsStates();
        CommonIndicatorParams bands = states.get(0), sar = states.get(1), ma = states.get(2);
        assertEquals(IndicatorType.BOLLINGER_BANDS, bands.type);
        assertEquals(20, bands.basisCount);
        assertEquals(2, bands.coefficient);
        assertEquals(IndicatorType.PARABOLIC_SAR, sar.type);
        assertEquals(ChartType.SCATTER, sar.chartType);
        assertEquals(0.02f, sar.step, 0);
        assertEquals(0.2f, sar.maxAlpha, 0);
        assertEquals(IndicatorType.MOVING_AVERAGE, ma.type);
        assertEquals(14, ma.basisCount);
        // six colours, each its own
        assertEquals(6, states.values().stream().mapToInt(p -> p.color).distinct().count());

        // removing leaves a gap; the list is kept and read back, and new ids follow the largest
        interactor.removeIndicator(1);
        // The map is the interactor's own state: editing a params object here and calling
        // saveStates is what writes the new period to preferences.
        states.get(2).basisCount = 9;
        interactor.saveStates();
        // A second interactor on the same preferences reads back what saveStates wrote: five
        // indicators, with id 1 missing.
        DefaultIndicatorInteractor reopened = new DefaultIndicatorInteractor(prefs());
        assertEquals(5, reopened.getIndicatorsCount());
        assertNull(reopened.getIndicatorsStates().get(1));
        assertEquals(9, reopened.getIndicatorsStates().get(2).basisCount);
        assertEquals(IndicatorType.BOLLINGER_BANDS, reopened.getIndicatorsStates().get(0).type);
        // The largest kept id is 5, so the next is 6, not the freed 1; a name it does not know
        // still yields a moving average with period 14.
        assertEquals(6, reopened.generateIndicator("unknown name: a moving average"));
        assertEquals(14, reopened.getIndicatorsStates().get(6).basisCount);
    }

    @Test
    public void promoCodesWaitInTurnUntilTheCurrentOneIsDropped() {
        // The manager's stored list is the one prefs().getPromoCodeList() reads, as the checks
        // below show.
        PromoCodesManager codes = new PromoCodesManager(RuntimeEnvironment.getApplication());
        assertEquals("", codes.getCurrentCode());
        codes.saveCode("SPRING");
        codes.saveCode("GOLD10");
        codes.saveCode("SPRING");
        // Saving SPRING a second time leaves two codes, so a duplicate is stored once.
        assertEquals(2, prefs().getPromoCodeList().size());
        String first = codes.getCurrentCode();
        // Which of the two stored codes becomes current is not fixed here, only that it is one of
        // them.
        assertTrue(first, first.equals("SPRING") || first.equals("GOLD10"));
        // the current code stays the same until it is dropped, even after a new one comes
        codes.saveCode("AUTUMN");
        assertEquals(first, codes.getCurrentCode());
        // removeLastCode drops the current code from the stored list, and the next getCurrentCode
        // picks another of the remaining ones.
        codes.removeLastCode();
        String second = codes.getCurrentCode();
        assertNotEquals(first, second);
        assertFalse(prefs().getPromoCodeList().contains(first));
        codes.removeLastCode();
        String third = codes.getCurrentCode();
        assertFalse(third, third.isEmpty() || third.equals(first) || third.equals(second));
        codes.removeLastCode();
        // With all three removed, getCurrentCode answers the empty string rather than null.
        assertEquals("", codes.getCurrentCode());
        assertTrue(prefs().getPromoCodeList().isEmpty());
    }

    private static Option option(long id, int state, int result, int reason, double payout) {
        Option o = new Option();
        o.id = id;
        o.state_id = state;
        o.result_id = result;
        o.expiry_reason_id = reason;
        o.payout = payout;
        return o;
    }

    @Test
    public void demoBonusCountsNormalWinsAndMovesThroughItsStages() throws Exception {
        DefaultOrderManager orders = DefaultOrderManager.getInstance(null, prefs());
        // From these codes only state 4 with result 1 and expiry reason 1 counts, so a loss
        // (result 2), an early sale (reason 2) and an open option (state 3) add nothing.
        orders.registerSuccessfulOrder(option(1, 4, 2, 1, 0));      // lost
        orders.registerSuccessfulOrder(option(2, 4, 1, 2, 15));     // won, but sold early
        orders.registerSuccessfulOrder(option(3, 3, 1, 0, 0));      // still open
        assertEquals(0, orders.countOfSuccessfulOrders());
        orders.registerSuccessfulOrder(option(4, 4, 1, 1, 17));
        // Registering option 4 twice counts it once: wins are told apart by id.
        orders.registerSuccessfulOrder(option(4, 4, 1, 1, 17));
        assertEquals(1, orders.countOfSuccessfulOrders());
        assertEquals(17, orders.getLastPayout(), 0);
        // the count outlives the app
        StandIns.freshInstall();
        assertEquals(1, DefaultOrderManager.getInstance(null, prefs()).countOfSuccessfulOrders());

        int[] wins = {0};
        // A hand-set count takes the manager's place, so each run() below sees exactly the number
        // of wins wanted, with the payout fixed at 17.
        OrderManager counted = new OrderManager() {
            @Override public int countOfSuccessfulOrders() { return wins[0]; }
            @Override public void registerSuccessfulOrder(Option option) { }
            @Override public double getLastPayout() { return 17; }
            @Override public Observable<Report> loadFromHistory() { return Observable.empty(); }
        };
        StaDemoBonusSettings settings = new StaDemoBonusSettings();
        settings.enabled = true;
        List<String> shown = new ArrayList<>();
        TradingView view = recorder(TradingView.class, shown);
        // The bonus reads and writes its stage in prefs(), which is why a new Main later resumes
        // it.
        Main bonus = new Main(view, prefs(), settings, counted, true, null, null, null);
        bonus.run();
        assertNull(prefs().getStaDemoBonusStage());
        // Arrays.toString prints the double payout as 17.0, hence the expected log text.
        assertFalse(shown.toString(), shown.contains("showDemoStaBonusFirstPopup[17.0]"));
        // The stage follows the win count: 0 wins leaves none, 1 shows the first popup and stores
        // CONDITION_DONE, 2 adds nothing, 3 shows the second popup and stores STA_PAYED_OUT.
        wins[0] = 1;
        bonus.run();
        assertTrue(shown.toString(), shown.contains("showDemoStaBonusFirstPopup[17.0]"));
        assertEquals(Stage.CONDITION_DONE, prefs().getStaDemoBonusStage());
        wins[0] = 2;
        bonus.run();
        assertFalse(shown.contains("showDemoStaBonusSecondPopup"));
        wins[0] = 3;
        bonus.run();
        assertTrue(shown.toString(), shown.contains("showDemoStaBonusSecondPopup"));
        assertEquals(Stage.STA_PAYED_OUT, prefs().getStaDemoBonusStage());
        // on demo the payout waits for a real account; a restart resumes at the same stage
        shown.clear();
        // A new Main over the same preferences finds STA_PAYED_OUT and does not pay again: it only
        // shows the info popup and the count of 3.
        new Main(view, prefs(), settings, counted, true, null, null, null).run();
        assertEquals(Stage.STA_PAYED_OUT, prefs().getStaDemoBonusStage());
        assertEquals(Arrays.asList("switchStaDemoBonusInfoPopup", "setDemoStaBonusCountOfSuccessfulOrders[3]"), shown);
        // switched off on the server: nothing happens
        settings.enabled = false;
        shown.clear();
        // With enabled false the same stored stage leads to no view calls at all.
        new Main(view, prefs(), settings, counted, true, null, null, null).run();
        assertTrue(shown.isEmpty());
    }

    @Test
    public void timeFormatsOfCountdownsAndTimers() {
        // 3 days, 2 hours, 5 minutes and 30 seconds is 266,730 seconds; each part is printed with
        // two digits.
        long left = 3 * 86400 + 2 * 3600 + 5 * 60 + 30;
        assertEquals("03", TimeUtils.getDaysRemaining(left));
        assertEquals("02", TimeUtils.getHoursRemaining(left));
        assertEquals("05", TimeUtils.getMinutesRemaining(left));
        // Two digits is a minimum, not a cap: 100 days prints as "100".
        assertEquals("100", TimeUtils.getDaysRemaining(100 * 86400));
        // 90,061 seconds is 25 × 3600 + 60 + 1: the hours are not wrapped at 24 and no days part
        // appears.
        assertEquals("25:01:01", TimeUtils.getRemainingTime(90061));
        assertEquals("00:00:59", TimeUtils.getRemainingTime(59));
        // getFormatter hands back one of the shared format constants, chosen by the length: 30 and
        // 60 seconds get the seconds format, an hour the time format, a day the day format.
        assertSame(TimeUtils.TIME_SECONDS_FORMAT, TimeUtils.getFormatter(30));
        assertSame(TimeUtils.TIME_SECONDS_FORMAT, TimeUtils.getFormatter(60));
        assertSame(TimeUtils.TIME_FORMAT, TimeUtils.getFormatter(3600));
        assertSame(TimeUtils.DAY_FORMAT, TimeUtils.getFormatter(86400));
        // the calendar countdown shows the time left, not a time of day
        assertEquals("01:29:59", LocaleUtils.getTimeFormatter().format(new Date(5_399_000)));
        assertEquals("00:00:00", LocaleUtils.getTimeFormatter().format(new Date(0)));
    }

    @Test
    public void calendarFlagsFollowTheCountryAndAreLeftOutForUnknownOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // Both a country code string and a Locale's country map to the country's flag drawable.
        assertEquals(R.drawable.flag_us, FlagResourceManager.flag(context, "US"));
        assertEquals(R.drawable.flag_gb, FlagResourceManager.flag(context, new Locale("en", "GB")));
        // An unknown code, an empty code and a locale with no country all fall back to
        // EMPTY_FLAG_IMAGE rather than failing.
        assertEquals(FlagResourceManager.EMPTY_FLAG_IMAGE, FlagResourceManager.flag(context, "XX"));
        assertEquals(FlagResourceManager.EMPTY_FLAG_IMAGE, FlagResourceManager.flag(context, ""));
        assertEquals(FlagResourceManager.EMPTY_FLAG_IMAGE, FlagResourceManager.flag(context, new Locale("en")));
    }
}
