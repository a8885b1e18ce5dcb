/*
 * Market data of the trading server stand-in (see TradingServer): the dictionary (assets, option
 * types, time frames and the other id tables the app reads), the default trade settings, the rate
 * path of every asset, history and candles made from it, barriers, the calendar of economic events
 * and the texts of get_dictionary. It keeps no state of its own apart from the seed.
 *
 * Rate path: a seeded random walk that can be read at any second without replaying it. It is the
 * sum of random steps on 11 time scales (1 s, 4 s, 16 s, ... 4^10 s ~ 12 days); on each scale the
 * values between two steps are joined by a straight line, and the scale's steps are scaled by the
 * square root of its length, so the variance of a move over t seconds (up to about a day) grows
 * with t as in a Brownian walk (normalised here to 1 per second), while over weeks the rate stays
 * near its base. rate(t) = base * exp(sigma * W(t)), rounded to
 * the asset's decimals, with sigma = daily volatility / sqrt(86400). The same seed and second
 * always give the same rate, so history, candles, live ticks and settlement agree.
 */
package stubs.trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stubs.Wire.el;
import static stubs.Wire.o;

final class TradingMarket {

    // ------------------------------------------------------------------ dictionary

    /** id, name, decimals, base rate, daily volatility. */
    static final Object[][] ASSETS = {
            {1, "EURUSD", 5, 1.08500, 0.006},
            {2, "GBPUSD", 5, 1.26500, 0.007},
            {3, "USDJPY", 3, 148.500, 0.006},
            {4, "GOLD", 2, 2030.00, 0.010},
            {5, "BTCUSD", 2, 42000.00, 0.030},
            {6, "USDRUB", 4, 90.0000, 0.008}};

    static final int CALL_PUT = 1, TOUCH = 2, RANGE = 3, SPREAD = 4;
    static final String[] OPTION_TYPES = {null, "call_put", "touch", "range", "spread"};

    /** id, name, period (s), bar_size (s): bar_size gives about 30 bars per option life. */
    static final Object[][] TIME_FRAMES = {
            {1, "30s", 30, 1}, {2, "1m", 60, 2}, {3, "5m", 300, 10}, {4, "15m", 900, 30},
            {5, "30m", 1800, 60}, {6, "1h", 3600, 120}, {7, "2h", 7200, 240}, {8, "4h", 14400, 480},
            {9, "1d", 86400, 2880}};

    static final int CALL = 1, PUT = 2, IN = 3;
    static final int OP_EXPIRY = 1, OP_DEPOSIT = 2, OP_WITHDRAWAL = 3, OP_BONUS = 4, OP_COMPENSATION = 5,
            OP_STA = 6, OP_STA_EXPIRATION = 7;
    static final int STARTED = 3, EXPIRED = 4;
    static final int WIN = 1, LOSS = 2, PARITY = 3;
    static final int REASON_EXPIRY = 1, REASON_EARLY = 2;
    static final int RUR = 643, USD = 840, EUR = 978;

    /** Trade setting keys (model/dto/Settings.java) and their names. */
    static final Object[][] SETTING_NAMES = {
            {1, "win_percent"}, {2, "loss_percent"}, {3, "parity_percent"}, {6, "enable"},
            {7, "permanent_enable"}, {8, "max_active_options"}, {10, "use_static_barrier"},
            {11, "static_barrier_value"}, {12, "volatility_coeff"}, {13, "max_option_amount_rur"},
            {14, "max_option_amount_usd"}, {15, "max_option_amount_eur"}, {16, "max_option_amount_gld"},
            {17, "min_option_amount_rur"}, {18, "min_option_amount_usd"}, {19, "min_option_amount_eur"},
            {20, "min_option_amount_gld"}, {21, "max_amount_active_options_rur"},
            {22, "max_amount_active_options_usd"}, {23, "max_amount_active_options_eur"},
            {24, "max_amount_active_options_gld"}, {25, "early_win_percent"}, {26, "early_loss_percent"},
            {27, "early_parity_percent"}};

    static int assetDecimals(int asset) {
        Object[] a = asset(asset);
        return a == null ? 2 : (Integer) a[2];
    }

    static Object[] asset(int id) {
        for (Object[] a : ASSETS) if ((Integer) a[0] == id) return a;
        return null;
    }

    static Object[] timeFrame(int id) {
        for (Object[] t : TIME_FRAMES) if ((Integer) t[0] == id) return t;
        return null;
    }

    static boolean optionType(int id) {
        return id >= 1 && id < OPTION_TYPES.length;
    }

    static String currencyName(int id) {
        return id == RUR ? "RUR" : id == USD ? "USD" : id == EUR ? "EUR" : null;
    }

    static int currencyId(String name) {
        if ("RUR".equals(name)) return RUR;
        if ("USD".equals(name)) return USD;
        if ("EUR".equals(name)) return EUR;
        return 0;
    }

    /** Units of a currency worth 1 USD (fixed cross rates for the bonus bank). */
    static double perUsd(int currency) {
        return currency == RUR ? 90.0 : currency == EUR ? 0.92 : 1.0;
    }

    static JsonObject dictionary() {
        JsonArray assets = new JsonArray(), types = new JsonArray(), frames = new JsonArray(), settings = new JsonArray();
        for (Object[] a : ASSETS) assets.add(o("id", a[0], "name", a[1], "decimals", a[2]));
        for (int i = 1; i < OPTION_TYPES.length; i++) types.add(o("id", i, "name", OPTION_TYPES[i]));
        for (Object[] t : TIME_FRAMES) frames.add(o("id", t[0], "name", t[1], "period", t[2], "bar_size", t[3]));
        for (Object[] s : SETTING_NAMES) settings.add(o("id", s[0], "name", s[1]));
        return o("assets", assets,
                "directions", table(1, "call", 2, "put", 3, "in"),
                "operation_types", table(1, "expiry", 2, "deposit", 3, "withdrawal", 4, "bonus", 5, "compensation",
                        6, "sta", 7, "sta_expiration"),
                "option_expiry_reasons", table(1, "expiry", 2, "early"),
                "option_states", table(0, "new", 1, "paid", 2, "approved", 3, "started", 4, "expired", 6, "closed",
                        9, "manually_expiry", 10, "canceled"),
                "option_results", table(1, "win", 2, "loss", 3, "parity"),
                "time_frames", frames,
                "option_types", types,
                "trade_settings", settings,
                "currencies", table(RUR, "RUR", USD, "USD", EUR, "EUR"));
    }

    private static JsonArray table(Object... idName) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < idName.length; i += 2) array.add(o("id", idName[i], "name", idName[i + 1]));
        return array;
    }

    /** Default trade settings: key -> value (keys of model/dto/Settings.java). */
    static TreeMap<String, Integer> defaultSettings() {
        TreeMap<String, Integer> s = new TreeMap<>();
        int[][] kv = {{1, 180}, {2, 0}, {3, 100}, {6, 1}, {7, 1}, {8, 10}, {10, 0}, {11, 0}, {12, 100},
                {13, 50000}, {14, 1000}, {15, 1000}, {16, 0}, {17, 50}, {18, 1}, {19, 1}, {20, 0},
                {21, 250000}, {22, 5000}, {23, 5000}, {24, 0}, {25, 130}, {26, 30}, {27, 90}};
        for (int[] p : kv) s.put(String.valueOf(p[0]), p[1]);
        return s;
    }

    /**
     * Default payouts (total return in percent, element [0] of the CompressedSettings array) by
     * option type -> asset -> time frame. A missing entry or 0 means the triad is not offered.
     */
    static Map<Integer, Map<Integer, Map<Integer, Integer>>> defaultPayouts() {
        Map<Integer, Map<Integer, Map<Integer, Integer>>> p = new TreeMap<>();
        int[] callPut = {0, 170, 175, 180, 182, 185, 185, 187, 188, 190};
        for (Object[] a : ASSETS) {
            int asset = (Integer) a[0];
            for (int tf = 1; tf <= 9; tf++) {
                if (asset == 5 && tf == 1) continue;              // no 30s on BTCUSD
                put(p, CALL_PUT, asset, tf, asset == 6 && tf == 9 ? 0 : callPut[tf]); // USDRUB 1d switched off
                if (asset <= 4 && tf >= 3) put(p, TOUCH, asset, tf, 250);
                if ((asset == 1 || asset == 2 || asset == 4) && tf >= 2 && tf <= 6) put(p, RANGE, asset, tf, 160);
                if (asset <= 2 && tf >= 3 && tf <= 6) put(p, SPREAD, asset, tf, 300);
            }
        }
        return p;
    }

    static void put(Map<Integer, Map<Integer, Map<Integer, Integer>>> p, int type, int asset, int tf, int payout) {
        p.computeIfAbsent(type, k -> new TreeMap<>()).computeIfAbsent(asset, k -> new TreeMap<>()).put(tf, payout);
    }

    // ------------------------------------------------------------------ rates

    private final long seed;

    TradingMarket(long seed) {
        this.seed = seed;
    }

    private static long mix(long z) {
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** A step of about N(0,1) (sum of four uniforms) for scale k, index i. */
    private double step(int asset, int k, long i) {
        long h = mix(seed * 31 + asset * 1000003L + k * 7919L + mix(i));
        double s = 0;
        for (int j = 0; j < 4; j++) s += ((h >>> (16 * j)) & 0xFFFF) / 65536.0;
        return (s - 2) * Math.sqrt(3);
    }

    /** The walk at second t, with a variance of moves of 1 per second. */
    double walk(int asset, long t) {
        double w = 0;
        for (int k = 0; k < 11; k++) {
            long len = 1L << (2 * k);
            long i = Math.floorDiv(t, len);
            double f = (double) (t - i * len) / len;
            double a = step(asset, k, i), b = step(asset, k, i + 1);
            w += Math.sqrt(len) * (a + (b - a) * f);
        }
        return w / Math.sqrt(2);
    }

    /** The rate of an asset in force during second t (epoch seconds). */
    double rate(int asset, long t) {
        Object[] a = asset(asset);
        double sigma = (Double) a[4] / Math.sqrt(86400);
        return round((Double) a[3] * Math.exp(sigma * walk(asset, t)), (Integer) a[2]);
    }

    static double round(double value, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(value * f) / f;
    }

    /** [end of bar (s), close] rows of the bars of size barSize ending with the one holding nowS. */
    JsonArray history(int asset, int barSize, int limit, long fromS, long nowS) {
        JsonArray rows = new JsonArray();
        long last = Math.floorDiv(nowS, barSize) * barSize;
        long first = last - (long) (limit - 1) * barSize;
        if (fromS > first) first = Math.floorDiv(fromS, barSize) * barSize;
        for (long start = first; start <= last; start += barSize) {
            JsonArray row = new JsonArray();
            row.add(start + barSize);
            row.add(rate(asset, Math.min(start + barSize - 1, nowS)));
            rows.add(row);
        }
        return rows;
    }

    /** Candles {ts = bar start (s), o, h, l, c}; the last one is the bar holding nowS, still open. */
    JsonArray candles(int asset, int barSize, int limit, long nowS) {
        JsonArray rows = new JsonArray();
        long last = Math.floorDiv(nowS, barSize) * barSize;
        long stepS = Math.max(1, barSize / 120);
        for (long start = last - (long) (limit - 1) * barSize; start <= last; start += barSize) {
            long end = Math.min(start + barSize - 1, nowS);
            double open = rate(asset, start), close = rate(asset, end), high = Math.max(open, close), low = Math.min(open, close);
            for (long t = start + stepS; t < end; t += stepS) {
                double r = rate(asset, t);
                high = Math.max(high, r);
                low = Math.min(low, r);
            }
            rows.add(o("ts", start, "o", open, "h", high, "l", low, "c", close));
        }
        return rows;
    }

    /** Standard deviation of the last 120 one-second log returns before second t. */
    double sigma1s(int asset, long t) {
        double sum = 0, sum2 = 0, prev = Math.log(rate(asset, t - 120));
        for (long s = t - 119; s <= t; s++) {
            double cur = Math.log(rate(asset, s)), d = cur - prev;
            sum += d;
            sum2 += d * d;
            prev = cur;
        }
        double mean = sum / 120;
        return Math.sqrt(Math.max(0, sum2 / 120 - mean * mean));
    }

    /**
     * Barrier offset (the same above and below) of a triad at second t: with settings key 10 = 1
     * it is key 11 points; otherwise value * sigma1s * sqrt(period) * key12 / 100, at least one
     * point. Call/put has no barrier (0).
     */
    double barrier(int type, int asset, int tf, long t, Map<String, Integer> settings) {
        if (type == CALL_PUT) return 0;
        int decimals = assetDecimals(asset);
        double point = Math.pow(10, -decimals);
        if (settings.getOrDefault("10", 0) == 1) return round(settings.getOrDefault("11", 0) * point, decimals);
        double value = rate(asset, t);
        double offset = value * sigma1s(asset, t) * Math.sqrt((Integer) timeFrame(tf)[2]) * settings.getOrDefault("12", 100) / 100.0;
        return round(Math.max(point, offset), decimals);
    }

    // ------------------------------------------------------------------ calendar

    /** English name, Russian name, country, level. One event every 90 minutes, in this order. */
    static final String[][] EVENTS = {
            {"Non-Farm Payrolls", "Число рабочих мест вне сельского хозяйства", "US", "high"},
            {"ECB Interest Rate Decision", "Решение ЕЦБ по процентной ставке", "DE", "high"},
            {"UK GDP (QoQ)", "ВВП Великобритании (кв/кв)", "GB", "medium"},
            {"BoJ Policy Rate", "Процентная ставка Банка Японии", "JP", "high"},
            {"CBR Key Rate Decision", "Решение Банка России по ключевой ставке", "RU", "high"},
            {"US CPI (MoM)", "Индекс потребительских цен США (м/м)", "US", "high"},
            {"Ifo Business Climate", "Индекс делового климата Ifo", "DE", "medium"},
            {"Australia Employment Change", "Изменение занятости в Австралии", "AU", "low"}};
    static final long EVENT_STEP_S = 5400;

    /** The next event after nowMs; ts is the time left until it, in ms. */
    static JsonObject nextEvent(long nowMs, String locale) {
        long n = Math.floorDiv(nowMs / 1000, EVENT_STEP_S) + 1;
        String[] e = EVENTS[(int) Math.floorMod(n, EVENTS.length)];
        boolean ru = "RU".equalsIgnoreCase(locale) || "ru".equalsIgnoreCase(locale);
        return o("uid", "event-" + n, "name", ru ? e[1] : e[0], "level", e[3], "ts", n * EVENT_STEP_S * 1000 - nowMs,
                "country_code", e[2], "language", ru ? "ru" : "en");
    }

    // ------------------------------------------------------------------ get_dictionary texts

    static JsonObject texts(String locale) {
        boolean ru = locale != null && locale.toLowerCase(Locale.ROOT).startsWith("ru");
        Map<String, String> t = new LinkedHashMap<>();
        t.put("error_UNAUTHORIZED", ru ? "Войдите снова" : "Please log in again");
        t.put("error_BAD_REQUEST", ru ? "Неверный запрос" : "The request is not valid");
        t.put("error_INVALID_CURRENCY", ru ? "Эта валюта недоступна" : "This currency is not available");
        t.put("error_ACCOUNTS_LIMIT", ru ? "Открыто максимальное число счетов" : "You already have the most accounts allowed");
        t.put("error_NOT_FOUND", ru ? "Не найдено" : "Not found");
        t.put("error_INVALID_TOKEN", ru ? "Код недействителен" : "The code is not valid");
        t.put("error_ACTION_NOT_AVAILABLE", ru ? "Действие недоступно" : "This action is not available");
        t.put("error_INTERNAL_ERROR", ru ? "Ошибка сервера" : "Server error");
        t.put("account_create_title", ru ? "Новый счёт" : "New account");
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> e : t.entrySet()) json.addProperty(e.getKey(), e.getValue());
        return json;
    }

    /** Site domains by web locale (as the app's defaults and settings): id, fa and zh-hans have their own. */
    static JsonObject domains(String locale) {
        String suffix = "id".equals(locale) ? "-id" : "fa".equals(locale) ? "-fa" : "zh-hans".equals(locale) ? "-cn" : "";
        String key = suffix.isEmpty() ? "" : "." + ("-cn".equals(suffix) ? "cn" : suffix.substring(1));
        return o("www", System.getProperty("bali.web.url" + key, "https://site" + suffix + ".example"),
                "my", System.getProperty("bali.web.my.url" + key, "https://my.site" + suffix + ".example"));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
