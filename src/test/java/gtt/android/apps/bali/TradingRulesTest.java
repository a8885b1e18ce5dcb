package gtt.android.apps.bali;

import com.github.mikephil.charting.data.CandleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.OptionResult;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.RatePair;
import gtt.android.apps.bali.model.dto.SettingsDataSet;
import gtt.android.apps.bali.model.dto.Time;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.ws_api.WsApi;
import gtt.android.apps.bali.utils.MapperUtils;
import gtt.android.apps.bali.utils.OptionUtils;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.utils.TradeSettingsUtils;
import gtt.android.apps.bali.view.chart.CandleMaker;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the trading jobs rest on: option result and payout (utils/OptionUtils), bet limits
 * and triad availability from the trade settings (utils/TradeSettingsUtils), candle making
 * (view/chart/CandleMaker), the time formats (utils/TimeUtils) and the socket's requests (model/ws_api).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the rules need no app start (nor its servers)
public class TradingRulesTest {

    /**
     * Option type ids and direction ids are separate fields, so CALL_PUT and CALL may share the
     * value 1.
     */
    private static final int CALL_PUT = 1, TOUCH = 2, RANGE = 3, CALL = 1, PUT = 2, IN = 3;

    private static Option option(int type, int direction, double amount, double bonus, double openRate) {
        Option option = new Option();
        option.type_id = type;
        option.direction_id = direction;
        option.amount = amount;
        option.bonus = bonus;
        option.open_rate = new Rate(1, openRate, 0);
        // The forecast starts at the open rate; touch and range options below set their own.
        option.forecast = openRate;
        option.win_percent = 180;
        option.loss_percent = 0;
        option.parity_percent = 100;
        option.early_win_percent = 130;
        option.early_loss_percent = 30;
        option.early_parity_percent = 90;
        return option;
    }

    @Test
    public void optionResultAndPayout() {
        Option call = option(CALL_PUT, CALL, 100, 0, 1.10000);
        assertEquals(OptionResult.Result.WIN, OptionUtils.getOptionResult(call, 1.10001));
        assertEquals(OptionResult.Result.LOSS, OptionUtils.getOptionResult(call, 1.09999));
        assertEquals(OptionResult.Result.PARITY, OptionUtils.getOptionResult(call, 1.10000));
        // A win pays win_percent of the stake (180 % of 100), a loss pays loss_percent (0) and
        // parity pays parity_percent (100).
        assertEquals(180, OptionUtils.getPayout(call, 1.2), 1e-9);
        assertEquals(0, OptionUtils.getPayout(call, 1.0), 1e-9);
        assertEquals(100, OptionUtils.getPayout(call, 1.1), 1e-9);

        Option put = option(CALL_PUT, PUT, 100, 0, 1.10000);
        assertEquals(OptionResult.Result.WIN, OptionUtils.getOptionResult(put, 1.09999));
        assertEquals(OptionResult.Result.LOSS, OptionUtils.getOptionResult(put, 1.10001));
        // a call/put option is judged against its open rate, a touch option against its forecast
        Option touch = option(TOUCH, CALL, 100, 0, 1.10000);
        touch.forecast = 1.10500;
        // 1.10400 is above the open rate but below the forecast, so this touch call loses.
        assertEquals(OptionResult.Result.LOSS, OptionUtils.getOptionResult(touch, 1.10400));
        assertEquals(OptionResult.Result.WIN, OptionUtils.getOptionResult(touch, 1.10600));

        // a range option wins inside its bounds, ends included, and has no parity
        Option range = option(RANGE, IN, 50, 0, 1.10000);
        range.forecast = 1.09900;
        range.forecast_2 = 1.10100;
        assertEquals(OptionResult.Result.WIN, OptionUtils.getOptionResult(range, 1.09900));
        assertEquals(OptionResult.Result.WIN, OptionUtils.getOptionResult(range, 1.10100));
        assertEquals(OptionResult.Result.LOSS, OptionUtils.getOptionResult(range, 1.10101));
        assertEquals(OptionResult.Result.LOSS, OptionUtils.getOptionResult(range, 1.09899));
        // The 50 stake inside the range pays 180 %, which is 90.
        assertEquals(90, OptionUtils.getPayout(range, 1.1), 1e-9);

        // a bonus stake: above 100 % the bonus is taken off the payout, else off the stake
        Option bonus = option(CALL_PUT, CALL, 100, 20, 1.1);
        // Win: 180 % of 100 is 180, less the 20 bonus, gives 160. Parity: 100 % is not above 100,
        // so the stake without bonus is paid, which is 80.
        assertEquals(160, OptionUtils.getPayout(bonus, 1.2), 1e-9);
        assertEquals(80, OptionUtils.getPayout(bonus, 1.1), 1e-9);
        // an insured (STA) option gets its insurance back when it loses, and only then
        Option insured = option(CALL_PUT, PUT, 100, 0, 1.1);
        insured.sta_money = 10;
        // A losing put pays 0 plus the 10 insurance. A win pays 180 without it.
        assertEquals(10, OptionUtils.getPayout(insured, 1.2), 1e-9);
        assertEquals(180, OptionUtils.getPayout(insured, 1.0), 1e-9);

        // early exercise pays the stake without bonus at the early percent of the result now
        assertEquals(104, OptionUtils.getEarlyPayout(bonus, 1.2), 1e-9);
        assertEquals(24, OptionUtils.getEarlyPayout(bonus, 1.0), 1e-9);
        assertEquals(72, OptionUtils.getEarlyPayout(bonus, 1.1), 1e-9);
    }

    private static final String DICTIONARY = "{\"assets\":[{\"id\":1,\"name\":\"EURUSD\",\"decimals\":5},"
            + "{\"id\":2,\"name\":\"GBPUSD\",\"decimals\":5}],"
            + "\"option_types\":[{\"id\":3,\"name\":\"range\"},{\"id\":1,\"name\":\"call_put\"}],"
            + "\"time_frames\":[{\"id\":1,\"name\":\"30s\",\"period\":30,\"bar_size\":1},"
            + "{\"id\":2,\"name\":\"1m\",\"period\":60,\"bar_size\":2}]}";

    private static TradeSettings settings(String maxActiveOptions, String compressed) {
        // The maxActiveOptions argument goes in key "8"; "0" there voids all the limits.
        return MapperUtils.readData("{\"1\":180,\"2\":0,\"3\":100,\"6\":1,\"8\":" + maxActiveOptions
                + ",\"13\":50000,\"14\":1000,\"15\":900,\"16\":0,\"17\":50,\"18\":1,\"19\":2,\"20\":0,"
                + "\"21\":250000,\"22\":5000,\"23\":4000,\"24\":0,\"settings\":" + compressed + "}", TradeSettings.class);
    }

    @Test
    public void betLimitsAndTriadAvailability() {
        Dictionary dictionary = MapperUtils.readData(DICTIONARY, Dictionary.class);
        // Nested as option type, then asset, then time frame, then payouts. An empty list and [0]
        // both count as no payout. Option type 4 is not in the dictionary.
        String compressed = "{\"1\":{\"1\":{\"1\":[170],\"2\":[0]},\"2\":{\"2\":[175]}},\"3\":{\"2\":{\"1\":[],\"2\":[160]}},"
                + "\"4\":{\"1\":{\"1\":[300]}}}";
        TradeSettings settings = settings("10", compressed);

        // the limits follow the account's currency
        SettingsDataSet usd = TradeSettingsUtils.getDefaultSettingsDataSet(settings, dictionary, 840);
        assertEquals(Arrays.asList(1, 1000, 5000, 10), Arrays.asList(usd.minOptionAmount, usd.maxOptionAmount,
                usd.maxAmountActiveOptions, usd.maxActiveOptions));
        SettingsDataSet rub = TradeSettingsUtils.getDefaultSettingsDataSet(settings, dictionary, 643);
        assertEquals(Arrays.asList(50, 50000, 250000), Arrays.asList(rub.minOptionAmount, rub.maxOptionAmount, rub.maxAmountActiveOptions));
        SettingsDataSet eur = TradeSettingsUtils.getDefaultSettingsDataSet(settings, dictionary, 978);
        assertEquals(Arrays.asList(2, 900, 4000), Arrays.asList(eur.minOptionAmount, eur.maxOptionAmount, eur.maxAmountActiveOptions));
        // another currency, or any limit of 0, leaves nothing to trade
        assertNull(TradeSettingsUtils.getDefaultSettingsDataSet(settings, dictionary, 36));
        // A maxActiveOptions of 0 gives null even for a currency that has limits.
        assertNull(TradeSettingsUtils.getDefaultSettingsDataSet(settings("0", compressed), dictionary, 840));

        // the default triad: the first option type of the dictionary with settings (range comes
        // before call/put there), then its first asset and time frame that have a payout
        assertEquals("range, GBPUSD, 1m", usd.triad.getAsString());
        // Range has id 3 and GBPUSD and 1m have id 2, so this payout comes from "3" → "2" → "2".
        assertEquals(160, usd.payout);

        // a chosen triad is offered only with a payout that is not 0
        assertEquals(170, TradeSettingsUtils.getSettingsDataSetByTriad(settings, dictionary.getTriad(1, 1, 1), 840).payout);
        // The payout [0] counts as none.
        assertNull(TradeSettingsUtils.getSettingsDataSetByTriad(settings, dictionary.getTriad(1, 1, 2), 840));
        // The payout list [] counts as none.
        assertNull(TradeSettingsUtils.getSettingsDataSetByTriad(settings, dictionary.getTriad(3, 2, 1), 840));
        // This triad has no entry in the settings at all.
        assertNull(TradeSettingsUtils.getSettingsDataSetByTriad(settings, dictionary.getTriad(3, 1, 2), 840));
        // The payout is the same for every currency; the currency only needs to have limits.
        assertEquals(175, TradeSettingsUtils.getSettingsDataSetByTriad(settings, dictionary.getTriad(1, 2, 2), 978).payout);

        // trading is shown while some triad of the dictionary has payouts; option type 4 is not in it
        assertTrue(TradeSettingsUtils.hasActiveTriad(settings.getSettings(), dictionary));
        assertFalse(TradeSettingsUtils.hasActiveTriad(settings("10",
                "{\"1\":{\"1\":{\"1\":[]}},\"4\":{\"1\":{\"1\":[300]}}}").getSettings(), dictionary));
        assertFalse(TradeSettingsUtils.hasActiveTriad(null, dictionary));
    }

    @Test
    public void candleMaking() {
        // Entry x values are seconds from t, so t's candle sits at x 0.
        long t = TimeUtils.getTsByIndex(0);
        CandleMaker maker = new CandleMaker(5);
        maker.setCandles(Arrays.asList(new Candle(t, 1.20, 1.00, 1.05, 1.10), new Candle(t + 5, 1.30, 1.08, 1.12, 1.25)));
        List<CandleEntry> entries = maker.entries();
        assertEquals(2, entries.size());
        assertEntry(entries.get(0), 0, 1.20f, 1.00f, 1.05f, 1.10f);
        // from the second candle on, a candle opens where the one before closed
        assertEntry(entries.get(1), 5, 1.30f, 1.08f, 1.10f, 1.25f);

        // rates move the live candle
        maker.addRate(new RatePair(1.31f, t + 6));
        maker.addRate(new RatePair(1.27f, t + 7));
        // The high rises to 1.31 and the close follows the last rate, 1.27. Open and low stay.
        assertEntry(entries.get(1), 5, 1.31f, 1.08f, 1.10f, 1.27f);

        // a full bar later a new candle starts at the last close; the window keeps its length
        assertFalse(maker.tick(t + 9));
        assertTrue(maker.tick(t + 10));
        // The oldest candle drops out as the new one comes in, so the list keeps two entries.
        assertEquals(2, entries.size());
        assertEquals(5, entries.get(0).getX(), 0);
        assertEntry(entries.get(1), 10, 1.27f, 1.27f, 1.27f, 1.27f);
        maker.addRate(new RatePair(1.29f, t + 10));
        maker.addRate(new RatePair(1.33f, t + 11));
        maker.addRate(new RatePair(1.21f, t + 12));
        // The new candle opened at 1.27. The high is 1.33, the low 1.21 and the close the last
        // rate.
        assertEntry(entries.get(1), 10, 1.33f, 1.21f, 1.27f, 1.21f);

        // a weekend between two candles is filled with flat candles at the last close
        CandleMaker weekly = new CandleMaker(60);
        weekly.setCandles(Arrays.asList(new Candle(t, 1.2, 1.0, 1.1, 1.15), new Candle(t + 172_800, 1.3, 1.1, 1.2, 1.25)));
        List<CandleEntry> filled = new ArrayList<>(weekly.entries());
        // Two real candles plus 160_000 / 60 = 2666 flat ones, because the integer division rounds
        // down.
        assertEquals(2 + 160_000 / 60, filled.size());
        for (int i = 1; i < filled.size() - 1; i++) {
            assertEntry(filled.get(i), filled.get(i).getX(), 1.15f, 1.15f, 1.15f, 1.15f);
            assertTrue(filled.get(i).getX() > filled.get(i - 1).getX());
        }
        assertEquals(172_800, filled.get(filled.size() - 1).getX(), 0);
        assertTrue(filled.get(filled.size() - 2).getX() < 172_800);
    }

    private static void assertEntry(CandleEntry entry, float x, float high, float low, float open, float close) {
        assertEquals(x, entry.getX(), 0);
        assertEquals(Arrays.asList(high, low, open, close),
                Arrays.asList(entry.getHigh(), entry.getLow(), entry.getOpen(), entry.getClose()));
    }

    @Test
    public void timeFormats() {
        // time left, as the option details and the bonus countdowns show it
        assertEquals("00:00:00", TimeUtils.getRemainingTime(0));
        assertEquals("00:00:59", TimeUtils.getRemainingTime(59));
        assertEquals("01:01:01", TimeUtils.getRemainingTime(3661));
        // Hours do not wrap at a day: 90_061 s is 25 h 1 min 1 s.
        assertEquals("25:01:01", TimeUtils.getRemainingTime(90_061));
        assertEquals("02", TimeUtils.getDaysRemaining(200_000));
        assertEquals("100", TimeUtils.getDaysRemaining(8_640_000));
        // Hours within the day: 25 h gives 01.
        assertEquals("01", TimeUtils.getHoursRemaining(90_061));
        // Minutes within the hour: 3725 s is 62 min, which gives 02.
        assertEquals("02", TimeUtils.getMinutesRemaining(3725));
        assertEquals("59", TimeUtils.getMinutesRemaining(3599));

        // the chart's time axis: seconds up to a minute, days from a day on, else hours and minutes
        assertSame(TimeUtils.TIME_SECONDS_FORMAT, TimeUtils.getFormatter(30));
        // 60 s still uses the seconds format and 86_400 s starts the day format; both ends are
        // inclusive.
        assertSame(TimeUtils.TIME_SECONDS_FORMAT, TimeUtils.getFormatter(60));
        assertSame(TimeUtils.TIME_FORMAT, TimeUtils.getFormatter(61));
        assertSame(TimeUtils.TIME_FORMAT, TimeUtils.getFormatter(86_399));
        assertSame(TimeUtils.DAY_FORMAT, TimeUtils.getFormatter(86_400));

        SimpleDateFormat utc = new SimpleDateFormat("HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The value is in milliseconds and is shown in the formatter's UTC zone; the fraction of
        // the second is dropped.
        assertEquals("22:15:23", TimeUtils.getTimeFromUtc(1_700_000_123_456L, utc));
    }

    @Test
    public void aRequestWaitingForTheFirstConnectionFailsWhenTheClientDisconnects() throws Exception {
        int port;
        // Closing the socket frees the port again, so nothing listens on it when the client
        // connects.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // nothing listens there: no connection state comes, so the request waits for one
        WsApi api = new WsApi("ws://127.0.0.1:" + port + "/", "test");
        TestSubscriber<Time> time = new TestSubscriber<>();
        api.getTime().subscribe(time);
        // Disconnecting before any connection must end the pending request with exactly one error,
        // not leave it waiting.
        api.disconnect().subscribe();
        assertTrue("the request never ended", StandIns.await(() -> time.getOnErrorEvents().size() == 1));
    }
}
