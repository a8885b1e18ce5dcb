/*
 * Stand-in for the trading server of the Bali app (not a library): one MockWebServer port serves
 * the HTTP API of model/api/InvestApi.java (base URL = httpUrl(), the app adds "v1/") and the
 * WebSocket API of model/ws_api/* on /bo_guest/ (demo) and /bo_ws/ (real). It keeps real state and
 * computes every answer from the requests. Market data (dictionary, rates, candles, barriers,
 * calendar) is in TradingMarket.
 *
 * RULES
 * Clock: now() = start time + steps given by advance(ms) + (in real-time mode) the time elapsed
 *   since start(). A ticker runs tick() 4 times a second in real-time mode; advance() runs it at
 *   once. tick() settles options in time order, reopens trading, ends overdue turnover bonuses and
 *   expired STA, pushes option action changes, and once per new second pushes +rate and +barrier.
 * HTTP (paths after an optional "v1/"; errors are non-2xx with {"error":{"code",...}}):
 *   private/* and coupon/* need the login session: a Cookie header (any cookie, or the one named by
 *   setRequireSession); else 401 UNAUTHORIZED. The server serves one user (the device's).
 *   - private/bali/accounts: the user's real accounts [{number,currencyId,currencyName,status}].
 *   - private/bali/accounts/create (currency, appInstallationId, clientApplication): at most 3
 *     accounts (403 ACCOUNTS_LIMIT), currency USD/EUR/RUR (400 INVALID_CURRENCY), the two ids
 *     required (400 BAD_REQUEST); error "attempts" = accounts still allowed. New accounts start at 0.
 *   - private/bali/accounts/{id}/token: the user's account (404 NOT_FOUND), enabled (403
 *     ACTION_NOT_AVAILABLE); the token is single-use and lives 10 minutes on the server clock.
 *   - private/user, private/auth_token: the user / a web token.
 *   - register/start (appInstallationId, parameters JSON) stores the installation;
 *     register/bali_session (appInstallationId, sessionId, environment) marks a WS session as
 *     registered: it must exist (404), be of that environment and installation (400);
 *     register/device_token stores the token of a registered installation (404 otherwise).
 *   - get_dictionary/{locale}: texts (error_<code> ...), Russian for ru*, else English.
 *   - coupon/data_json/?token: unknown code 400 INVALID_TOKEN; lists the user's enabled accounts in
 *     the coupon's currency; redeemable once. coupon/redeem/?token&additionalInfo[trade_account]:
 *     400 INVALID_TOKEN / ACTION_NOT_AVAILABLE (used) / NOT_FOUND (account not listed). Coupon types:
 *     1 bonus, 2 STA (count), 3 cash (DEPOSIT operation), 4 turnover bonus (target 20 x value, 7 days).
 *   - {locale}/domain: {www, my} site domains of that locale.
 * WebSocket: {"type":"REQUEST","action","body","rid"} -> {"type":"RESPONSE","rid","action","body"}
 *   or {..., "error":{"code","description"}}; "+<stream>" answers {"sid"} and later pushes
 *   {"type":"EVENT","sid","action","body"}; "UNSUBSCRIPTION" {sid} always answers {}. Everything but
 *   time, guest/create, auth, news/next and UNSUBSCRIPTION needs auth (UNAUTHORIZED); unknown
 *   actions answer NOT_FOUND, bad bodies BAD_REQUEST.
 *   - guest/create (bo_guest only): a demo USD account with 10000 and a guest token that does not
 *     expire. auth {token, client, instance_id}: a guest token on bo_guest, a real token on bo_ws,
 *     else INVALID_TOKEN; answers {account_id, session_id, trade_group_id (1 demo, 2 real), currency_id}.
 *   - option/buy, in this order: known ids (BAD_REQUEST); triad payout non-zero (TRIAD_DISABLED);
 *     setting 6 (ACTION_NOT_AVAILABLE); trading open (TRADE_CLOSED); direction CALL/PUT, IN for range
 *     (BAD_REQUEST); win/loss/parity percents equal to the current ones (BAD_REQUEST); min <= amount
 *     <= max for the currency (INVALID_AMOUNT); open count < setting 8 (MAX_OPTIONS_NUMBER); open
 *     amounts + amount <= max total (MAX_OPTIONS_AMOUNT); rate_value equal to the rate of second
 *     rate_lts, at most 30 s old (INVALID_RATE); free cash + bonus >= amount (INSUFFICIENT_FUNDS).
 *     The stake comes from cash first, then bonus (option.bonus); an STA on the account is used up
 *     and insures the option for min(amount, STA value) (sta_money). Opens at now, expires at
 *     now + period. Forecast: call/put the open rate; touch and spread rate +/- barrier (CALL up,
 *     PUT down); range [rate - barrier, rate + barrier].
 *   - Settlement (as utils/OptionUtils): range wins inside its bounds, else loses; call/put, touch
 *     and spread compare the expiry rate with the forecast (above: CALL wins, below: PUT wins,
 *     equal: parity). A touch option also wins as soon as a second's rate passes its barrier.
 *     Payout = amount x percent (win/loss/parity); with a bonus: percent > 100 gives amount x p -
 *     bonus, else (amount - bonus) x p; a lost insured option adds sta_money (sta_used = 1). The
 *     payout is credited as cash with an EXPIRY operation; state 4 (EXPIRED), reason 1.
 *   - option/early_exercise: own option (OPTION_NOT_FOUND), open (OPTION_CLOSED), trading open,
 *     allowed until max(5 s, 10 % of the period) is left (ACTION_NOT_AVAILABLE), valid rate; pays
 *     (amount - bonus) x early win/loss/parity % (settings 25-27) by the result at that rate; reason 2.
 *   - option/double_amount: once, in the first half of the period; the amount doubles, limits and
 *     funds are checked for the added stake, and win_percent becomes the offered one (payout - 10).
 *   - Bonus bank (USD pot, 100 at start, + 2 % of every lost stake, at most 999): a run of won
 *     options of at least min_option_equity (10 USD/EUR, 500 RUR) that expired normally collects
 *     stars; 5 stars pay the pot, in the account's currency, as bonus (state WIN, WIN_LAST at the
 *     3rd pay-out, after which the account is DISABLE) and the pot restarts; any other result ends
 *     the run (IDLE).
 *   - Turnover bonus: each stake (and doubled stake) adds to turnover_current; reaching the target
 *     credits the amount as cash (BONUS operation, state 1); past expiry_ts it is overdue (state 2).
 *   - free_sta (name "demo_wins"): conditions {enabled, currency of the account, sta_amount 3,
 *     sta_rate 10 USD/EUR or 500 RUR}; activate: real accounts only (ACTION_NOT_AVAILABLE), enabled
 *     (FREE_STA_DISABLED), once per user, and only after 3 demo options won at expiry from the
 *     same installation (instance_id of auth) (ACTION_NOT_AVAILABLE); STAs expire after 30 days.
 *   - traders_choice: percent of CALL amounts among the open options of the triad (50 if none).
 *   - report {limit 1..100, offset}: settled options (with their EXPIRY operation) and the other
 *     operations, newest first; total = all rows.
 *   - news/next: one event every 90 minutes; ts = ms until it.
 *
 * TEST API: start()/start(port), shutdown(), httpUrl(), wsUrl(guest); clock now(), advance(ms),
 * setRealTime(on), tick(); addRealAccount(currency, balance), setAccountEnabled, deposit,
 * setTradingOpen, closeTradingUntil(lts), setSetting(key, value), setPayout(type, asset, tf, payout),
 * addCoupon(code, type, value, currency), addTurnoverBonus, setFreeStaEnabled, setRequireSession;
 * reads: balance(number), account(number), accounts(guest), options(number), sessions(),
 * installation(id), connections(), isTradingOpen(), rate(asset), rateAt(asset, lts).
 * main(): runs it alone and prints the three setting values.
 */
package stubs.trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static stubs.Wire.el;
import static stubs.Wire.o;
import static stubs.trading.TradingMarket.*;

public final class TradingServer {

    static final double DEMO_BALANCE = 10000, BANK_BASE = 100, BANK_MAX = 999;
    static final int SERIES_SIZE = 5, BANK_WINS_MAX = 3, MAX_ACCOUNTS = 3, STA_AMOUNT = 3, DEMO_WINS = 3;
    static final long TOKEN_TTL_MS = 600_000, RATE_MAX_AGE_S = 30, STA_TTL_MS = 30L * 86400_000;
    static final long USER_CLIENT_ID = 310001;
    /** MockWebServer logs every request at INFO; held here so the level set stays. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        MOCK_LOG.setLevel(Level.WARNING);
    }

    // ------------------------------------------------------------------ state

    static final class Acc {
        final long id, createLts;
        final boolean guest;
        final int currency;
        double cash, bonus, holdCash, holdBonus, staValue;
        int sta, bbSize, bbWins;
        String bbState = "IDLE";
        long staExpiryLts, changeLts;
        boolean enabled = true;
        Turnover turnover;
        final Set<String> instances = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();

        Acc(long id, boolean guest, int currency, long now) {
            this.id = id;
            this.guest = guest;
            this.currency = currency;
            this.createLts = now;
            this.changeLts = now;
        }
    }

    static final class Turnover {
        long id, ts, expiryTs, closeTs;
        int state;
        double amount, target, current;
    }

    static final class Opt {
        long id, account, openLts, expiryLts, closeLts, buyOp, expiryOp, openRateS, expiryRateS, scannedS;
        int type, asset, tf, direction, currency, state = STARTED, win, loss, parity, earlyWin, earlyLoss,
                earlyParity, result, reason, doubleWin;
        double amount, cashPart, bonusPart, payout, staMoney, forecast, forecast2, openRate, expiryRate;
        boolean staUsed, doubled;
        String actions = "";
    }

    static final class Op {
        long id, external, lts, account;
        int type, sta, currency, resultSta;
        double equity, bonus, resultEquity, resultBonus;
        String description;
    }

    static final class Conn {
        final WebSocket ws;
        final boolean guest;
        Acc acc;
        long session;
        String instance;
        final Map<Long, long[]> subs = new LinkedHashMap<>(); // sid -> {actionIndex, type, asset, tf}

        Conn(WebSocket ws, boolean guest) {
            this.ws = ws;
            this.guest = guest;
        }
    }

    static final class Coupon {
        String code;
        int type, value, currency;
        long redeemedBy;
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final int http;

        Fail(String code, String description) {
            this(400, code, description);
        }

        Fail(int http, String code, String description) {
            super(description);
            this.code = code;
            this.http = http;
        }
    }

    /** Subscribable streams; their index is kept in Conn.subs. */
    static final List<String> STREAMS = java.util.Arrays.asList("account", "trade_settings", "trade_state",
            "bonus_bank", "bonus_bank_series", "turnover_bonus", "traders_choice", "barrier", "rate", "option");

    private final TradingMarket market;
    private final Random random;
    private final long startLts;
    private long offsetMs, startNanos;
    private boolean realTime;
    private MockWebServer server;
    private ScheduledExecutorService ticker;

    private final Map<Long, Acc> accounts = new LinkedHashMap<>();
    private final Map<Long, Opt> options = new LinkedHashMap<>();
    private final List<Op> operations = new ArrayList<>();
    private final Map<String, long[]> tokens = new HashMap<>();          // token -> {account, guest 0/1, expiry}
    private final Map<Long, JsonObject> sessions = new LinkedHashMap<>();
    private final Map<String, JsonObject> installations = new LinkedHashMap<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private final TreeMap<String, Integer> settings = defaultSettings();
    private final Map<Integer, Map<Integer, Map<Integer, Integer>>> payouts = defaultPayouts();
    private final List<Object[]> outbox = new ArrayList<>();
    private boolean tradingOpen = true, freeStaEnabled = true, freeStaDone, requireSession = true;
    private String sessionCookie;
    private long reopenLts, lastPushS, bankId = 1, nextAccount = 2000001, nextGuest = 9000001, nextOption = 100001,
            nextOp = 500001, nextSession = 700001, nextSid = 1, nextTurnover = 1;
    private double bankUsd = BANK_BASE;

    /** Seed 1, starting at the current second, running in real time. */
    public TradingServer() {
        this(1, System.currentTimeMillis() / 1000 * 1000, true);
    }

    /**
     * @param seed     seed of the rate walks (and of tokens)
     * @param startLts server time at start(), ms
     * @param realTime whether the clock also runs with real time (false: only advance() moves it)
     */
    public TradingServer(long seed, long startLts, boolean realTime) {
        this.market = new TradingMarket(seed);
        this.random = new Random(seed ^ 0x5DEECE66DL);
        this.startLts = startLts;
        this.realTime = realTime;
        this.startNanos = System.nanoTime();
    }

    // ------------------------------------------------------------------ test API

    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return http(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        synchronized (this) {
            startNanos = System.nanoTime();
            lastPushS = Math.floorDiv(now(), 1000);
        }
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "trading-server-ticker");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(() -> {
            try {
                if (isRealTime()) tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 250, 250, TimeUnit.MILLISECONDS);
    }

    public void shutdown() throws IOException {
        if (ticker != null) ticker.shutdownNow();
        synchronized (this) {
            for (Conn c : new ArrayList<>(conns)) c.ws.close(1001, "shutdown");
            conns.clear();
        }
        if (server != null) server.shutdown();
    }

    /** Base URL for the setting bali.api.url, e.g. http://127.0.0.1:PORT/ (the app adds v1/). */
    public String httpUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** WebSocket URL for bali.ws.guest.url (guest) or bali.ws.real.url. */
    public String wsUrl(boolean guest) {
        return "ws://127.0.0.1:" + server.getPort() + (guest ? "/bo_guest/" : "/bo_ws/");
    }

    public synchronized long now() {
        return startLts + offsetMs + (realTime ? (System.nanoTime() - startNanos) / 1_000_000 : 0);
    }

    /** Moves the clock on by ms and runs tick() (settlements, pushes) at once. */
    public void advance(long ms) {
        synchronized (this) {
            offsetMs += ms;
        }
        tick();
    }

    public synchronized boolean isRealTime() {
        return realTime;
    }

    /** Stops (false) or restarts the clock's real-time run; the time reached is kept. */
    public synchronized void setRealTime(boolean on) {
        long now = now();
        realTime = on;
        startNanos = System.nanoTime();
        offsetMs = now - startLts;
    }

    /** Adds a real account of the user (no limit here) with a DEPOSIT of balance; returns its number. */
    public synchronized long addRealAccount(String currency, double balance) {
        int id = currencyId(currency);
        if (id == 0) throw new IllegalArgumentException("currency " + currency);
        Acc a = newAccount(false, id);
        if (balance > 0) deposit(a.id, balance);
        return a.id;
    }

    public synchronized void setAccountEnabled(long number, boolean enabled) {
        acc(number).enabled = enabled;
    }

    public synchronized void deposit(long number, double amount) {
        Acc a = acc(number);
        a.cash += amount;
        operation(a, OP_DEPOSIT, amount, 0, 0, "Deposit", 0);
        accountChanged(a);
        flush();
    }

    public synchronized void setTradingOpen(boolean open) {
        tradingOpen = open;
        reopenLts = 0;
        tradeStateChanged();
        flush();
    }

    /** Closes trading until the server clock reaches reopenLts (shown as "will open at"). */
    public synchronized void closeTradingUntil(long reopenLts) {
        tradingOpen = false;
        this.reopenLts = reopenLts;
        tradeStateChanged();
        flush();
    }

    /** Sets a trade setting (keys of model/dto/Settings.java) and pushes +trade_settings. */
    public synchronized void setSetting(String key, int value) {
        settings.put(key, value);
        settingsChanged();
    }

    /** Sets the payout of a triad (0 switches it off) and pushes +trade_settings. */
    public synchronized void setPayout(int type, int asset, int tf, int payout) {
        TradingMarket.put(payouts, type, asset, tf, payout);
        settingsChanged();
    }

    /** Adds a coupon: type 1 bonus, 2 STA, 3 cash, 4 turnover bonus; currency null = any. */
    public synchronized void addCoupon(String code, int type, int value, String currency) {
        if (type < 1 || type > 4) throw new IllegalArgumentException("coupon type " + type);
        Coupon c = new Coupon();
        c.code = code;
        c.type = type;
        c.value = value;
        c.currency = currency == null ? 0 : currencyId(currency);
        coupons.put(code, c);
    }

    public synchronized void addTurnoverBonus(long number, double amount, double target, long seconds) {
        Acc a = acc(number);
        Turnover t = new Turnover();
        t.id = nextTurnover++;
        t.ts = nowS();
        t.expiryTs = t.ts + seconds;
        t.amount = amount;
        t.target = target;
        a.turnover = t;
        event("turnover_bonus", a, turnoverJson(a));
        flush();
    }

    public synchronized void setFreeStaEnabled(boolean enabled) {
        freeStaEnabled = enabled;
    }

    /** Whether private/* and coupon/* need a session cookie, and its name (null: any cookie). */
    public synchronized void setRequireSession(boolean require, String cookieName) {
        requireSession = require;
        sessionCookie = cookieName;
    }

    /** Free cash (net_equity) of an account. */
    public synchronized double balance(long number) {
        return money(acc(number).cash);
    }

    /** The account as the WS "account" answer. */
    public synchronized JsonObject account(long number) {
        return accountJson(acc(number));
    }

    /** Numbers of the real (guest = false) or demo accounts, oldest first. */
    public synchronized List<Long> accounts(boolean guest) {
        List<Long> list = new ArrayList<>();
        for (Acc a : accounts.values()) if (a.guest == guest) list.add(a.id);
        return list;
    }

    /** Every option of an account, open and closed, oldest first, as the app receives them. */
    public synchronized List<JsonObject> options(long number) {
        List<JsonObject> list = new ArrayList<>();
        for (Opt o : options.values()) if (o.account == number) list.add(optionJson(o));
        return list;
    }

    /** WS sessions: {session_id, account_id, environment, instance_id, client, registered}. */
    public synchronized List<JsonObject> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized JsonObject installation(String appInstallationId) {
        return installations.get(appInstallationId);
    }

    public synchronized int connections() {
        return conns.size();
    }

    public synchronized boolean isTradingOpen() {
        return tradingOpen;
    }

    /** The rate of an asset now / at a time (ms). */
    public double rate(int asset) {
        return market.rate(asset, Math.floorDiv(now(), 1000));
    }

    public double rateAt(int asset, long lts) {
        return market.rate(asset, Math.floorDiv(lts, 1000));
    }

    /** Runs the server alone: java stubs.trading.TradingServer [port] [seed]. */
    public static void main(String[] args) throws Exception {
        TradingServer s = new TradingServer(args.length > 1 ? Long.parseLong(args[1]) : 1,
                System.currentTimeMillis() / 1000 * 1000, true);
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("bali.api.url=" + s.httpUrl());
        System.out.println("bali.ws.guest.url=" + s.wsUrl(true));
        System.out.println("bali.ws.real.url=" + s.wsUrl(false));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ clock

    private long nowS() {
        return Math.floorDiv(now(), 1000);
    }

    /** Settles due options in time order and pushes what changed; see RULES. */
    public synchronized void tick() {
        long now = now(), nowS = Math.floorDiv(now, 1000);
        List<Object[]> due = new ArrayList<>();
        for (Opt o : options.values()) {
            if (o.state != STARTED) continue;
            long lastS = Math.min(nowS, Math.floorDiv(o.expiryLts - 1, 1000));
            boolean touched = false;
            if (o.type == TOUCH) {
                for (long s = o.scannedS + 1; s <= lastS; s++) {
                    double r = market.rate(o.asset, s);
                    if (o.direction == CALL ? r > o.forecast : r < o.forecast) {
                        due.add(new Object[]{s * 1000, o, s});
                        touched = true;
                        break;
                    }
                }
                o.scannedS = Math.max(o.scannedS, lastS);
            }
            if (!touched && o.expiryLts <= now) due.add(new Object[]{o.expiryLts, o, Math.floorDiv(o.expiryLts, 1000)});
        }
        due.sort(Comparator.comparingLong(d -> (Long) d[0]));
        for (Object[] d : due) close((Opt) d[1], (Long) d[0], (Long) d[2], false);

        if (!tradingOpen && reopenLts > 0 && now >= reopenLts) {
            tradingOpen = true;
            reopenLts = 0;
            tradeStateChanged();
        }
        for (Acc a : accounts.values()) {
            Turnover t = a.turnover;
            if (t != null && t.state == 0 && nowS >= t.expiryTs) {
                t.state = 2;
                t.closeTs = nowS;
                event("turnover_bonus", a, turnoverJson(a));
            }
            if (a.sta > 0 && now >= a.staExpiryLts) {
                int n = a.sta;
                a.sta = 0;
                operation(a, OP_STA_EXPIRATION, 0, 0, -n, "STA expired", 0);
                accountChanged(a);
            }
        }
        for (Opt o : options.values()) {
            if (o.state != STARTED) continue;
            String sig = actions(o, now).toString();
            if (!sig.equals(o.actions)) {
                o.actions = sig;
                optionChanged(o);
            }
        }
        if (nowS != lastPushS) {
            lastPushS = nowS;
            for (Conn c : conns) {
                for (Map.Entry<Long, long[]> e : c.subs.entrySet()) {
                    long[] s = e.getValue();
                    String stream = STREAMS.get((int) s[0]);
                    if (stream.equals("rate")) queue(c, e.getKey(), stream, rateJson((int) s[2], nowS));
                    if (stream.equals("barrier")) queue(c, e.getKey(), stream, barrierJson((int) s[1], (int) s[2], (int) s[3], nowS));
                }
            }
        }
        flush();
    }

    // ------------------------------------------------------------------ HTTP

    private MockResponse http(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        List<String> seg = new ArrayList<>(url.pathSegments());
        while (!seg.isEmpty() && seg.get(seg.size() - 1).isEmpty()) seg.remove(seg.size() - 1);
        if (!seg.isEmpty() && seg.get(0).equals("v1")) seg.remove(0);
        String path = String.join("/", seg);
        if ((path.equals("bo_guest") || path.equals("bo_ws")) && "websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new Listener(path.equals("bo_guest")));
        }
        Map<String, String> form = form(r.getBody().readUtf8());
        synchronized (this) {
            try {
                return json(200, route(r, r.getMethod(), path, seg, form, url));
            } catch (Fail f) {
                JsonObject error = o("code", f.code, "description", f.getMessage());
                if (path.equals("private/bali/accounts/create")) error.addProperty("attempts", attemptsLeft());
                return json(f.http, o("success", false, "error", error));
            } catch (RuntimeException e) {
                return json(400, o("success", false, "error", o("code", "BAD_REQUEST", "description", String.valueOf(e))));
            } finally {
                flush();
            }
        }
    }

    private JsonElement route(RecordedRequest r, String method, String path, List<String> seg,
                              Map<String, String> form, HttpUrl url) {
        boolean post = "POST".equals(method), get = "GET".equals(method);
        if (post && path.equals("register/start")) {
            String id = required(form, "appInstallationId");
            JsonObject params = new JsonParser().parse(required(form, "parameters")).getAsJsonObject();
            params.addProperty("registered_lts", now());
            installations.put(id, params);
            return o("success", true);
        }
        if (post && path.equals("register/bali_session")) {
            String install = required(form, "appInstallationId"), env = required(form, "environment");
            JsonObject s = sessions.get(Long.parseLong(required(form, "sessionId")));
            if (s == null) throw new Fail(404, "NOT_FOUND", "no such session");
            if (!env.equals(s.get("environment").getAsString())) throw new Fail("BAD_REQUEST", "session is " + s.get("environment").getAsString());
            if (s.has("instance_id") && !install.equals(s.get("instance_id").getAsString()))
                throw new Fail("BAD_REQUEST", "session belongs to another installation");
            s.addProperty("registered", true);
            return o("success", true);
        }
        if (post && path.equals("register/device_token")) {
            JsonObject inst = installations.get(required(form, "appInstallationId"));
            if (inst == null) throw new Fail(404, "NOT_FOUND", "installation not registered");
            inst.addProperty("deviceToken", required(form, "deviceToken"));
            return o("success", true);
        }
        if (post && seg.size() == 2 && seg.get(0).equals("get_dictionary")) return texts(seg.get(1));
        if (get && seg.size() == 2 && seg.get(1).equals("domain")) return domains(seg.get(0));
        if (path.startsWith("private/") || path.startsWith("coupon/")) session(r);
        if (post && path.equals("private/user")) return o("client_id", USER_CLIENT_ID, "accounts", accounts(false));
        if (post && path.equals("private/auth_token")) return o("token", "web-" + Long.toHexString(random.nextLong()));
        if (post && path.equals("private/bali/accounts")) {
            JsonArray list = new JsonArray();
            for (Acc a : accounts.values()) if (!a.guest) list.add(investAccount(a));
            return list;
        }
        if (post && path.equals("private/bali/accounts/create")) {
            if (attemptsLeft() == 0) throw new Fail(403, "ACCOUNTS_LIMIT", "at most " + MAX_ACCOUNTS + " accounts");
            int currency = currencyId(form.get("currency"));
            if (currency == 0) throw new Fail("INVALID_CURRENCY", "currency must be USD, EUR or RUR");
            required(form, "appInstallationId");
            required(form, "clientApplication");
            return investAccount(newAccount(false, currency));
        }
        if (post && seg.size() == 5 && path.startsWith("private/bali/accounts/") && seg.get(4).equals("token")) {
            Acc a = accounts.get(Long.parseLong(seg.get(3)));
            if (a == null || a.guest) throw new Fail(404, "NOT_FOUND", "no such account");
            if (!a.enabled) throw new Fail(403, "ACTION_NOT_AVAILABLE", "account is disabled");
            String token = "real-" + Long.toHexString(random.nextLong());
            tokens.put(token, new long[]{a.id, 0, now() + TOKEN_TTL_MS});
            return o("token", token);
        }
        if (get && path.equals("coupon/data_json")) return promoData(coupon(url));
        if (post && path.equals("coupon/redeem")) return redeem(coupon(url), url.queryParameter("additionalInfo[trade_account]"));
        throw new Fail(404, "NOT_FOUND", method + " " + path);
    }

    private void session(RecordedRequest r) {
        if (!requireSession) return;
        String cookie = r.getHeader("Cookie");
        boolean ok = cookie != null && !cookie.trim().isEmpty();
        if (ok && sessionCookie != null) {
            ok = false;
            for (String part : cookie.split(";")) if (part.trim().startsWith(sessionCookie + "=")) ok = true;
        }
        if (!ok) throw new Fail(401, "UNAUTHORIZED", "no session");
    }

    private int attemptsLeft() {
        return Math.max(0, MAX_ACCOUNTS - accounts(false).size());
    }

    private static String required(Map<String, String> form, String key) {
        String v = form.get(key);
        if (v == null || v.isEmpty()) throw new Fail("BAD_REQUEST", key + " is required");
        return v;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private JsonObject investAccount(Acc a) {
        return o("number", a.id, "currencyId", a.currency, "currencyName", currencyName(a.currency),
                "status", a.enabled ? "enable" : "disable");
    }

    private Coupon coupon(HttpUrl url) {
        Coupon c = coupons.get(url.queryParameter("token"));
        if (c == null) throw new Fail("INVALID_TOKEN", "unknown promo code");
        return c;
    }

    private List<Acc> couponAccounts(Coupon c) {
        List<Acc> list = new ArrayList<>();
        for (Acc a : accounts.values())
            if (!a.guest && a.enabled && (c.currency == 0 || c.currency == a.currency)) list.add(a);
        return list;
    }

    private JsonObject promoData(Coupon c) {
        JsonArray list = new JsonArray();
        for (Acc a : couponAccounts(c))
            list.add(o("accountBaseTypeId", 1, "number", String.valueOf(a.id), "platformType", "bali",
                    "currency", currencyName(a.currency), "balance", (int) a.cash));
        JsonObject info = o("exchangeMediumTypeId", c.type, "requiredFields", Collections.singletonList("trade_account"),
                "tradeAccountList", list, "value", c.value,
                "additionalInfo", o("code", c.code, "currency", c.currency == 0 ? null : currencyName(c.currency)),
                "isRedeemAvailable", c.redeemedBy == 0 && list.size() > 0);
        return o("success", true, "data", o("exchangeMediumTypes",
                o("_1", "bonus", "_2", "sta", "_3", "cash", "_4", "turnover_bonus", "_5", "gift"), "couponInfo", info));
    }

    private JsonObject redeem(Coupon c, String number) {
        if (c.redeemedBy != 0) throw new Fail("ACTION_NOT_AVAILABLE", "the code was used");
        Acc a = null;
        for (Acc x : couponAccounts(c)) if (String.valueOf(x.id).equals(number)) a = x;
        if (a == null) throw new Fail("NOT_FOUND", "the account cannot take this code");
        c.redeemedBy = a.id;
        long acquired;
        String what = "Promo code " + c.code;
        if (c.type == 1) {
            a.bonus += c.value;
            acquired = operation(a, OP_BONUS, 0, c.value, 0, what, 0).id;
        } else if (c.type == 2) {
            creditSta(a, c.value);
            acquired = operation(a, OP_STA, 0, 0, c.value, what, 0).id;
        } else if (c.type == 3) {
            a.cash += c.value;
            acquired = operation(a, OP_DEPOSIT, c.value, 0, 0, what, 0).id;
        } else {
            addTurnoverBonus(a.id, c.value, c.value * 20.0, 7 * 86400);
            acquired = a.turnover.id;
        }
        accountChanged(a);
        return o("success", true, "data", o("acquiredAssetId", acquired));
    }

    // ------------------------------------------------------------------ WebSocket

    private final class Listener extends WebSocketListener {
        private final boolean guest;
        private Conn conn;

        Listener(boolean guest) {
            this.guest = guest;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (TradingServer.this) {
                conn = new Conn(ws, guest);
                conns.add(conn);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            message(conn, text);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            drop(conn);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            drop(conn);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            drop(conn);
        }
    }

    private synchronized void drop(Conn c) {
        conns.remove(c);
    }

    private synchronized void message(Conn c, String text) {
        JsonObject msg, body, reply;
        String action;
        try {
            msg = new JsonParser().parse(text).getAsJsonObject();
            if (!msg.has("rid") || !"REQUEST".equals(str(msg, "type"))) return;
            action = str(msg, "action");
            body = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : new JsonObject();
            reply = o("type", "RESPONSE", "rid", msg.get("rid").getAsLong(), "action", action);
        } catch (RuntimeException e) {
            return;
        }
        try {
            reply.add("body", request(c, action, body));
        } catch (Fail f) {
            reply.add("error", o("code", f.code, "description", f.getMessage()));
        } catch (RuntimeException e) {
            reply.add("error", o("code", "BAD_REQUEST", "description", String.valueOf(e)));
        }
        // the answer goes before the events the request caused
        outbox.add(0, new Object[]{c.ws, reply.toString()});
        flush();
    }

    private JsonElement request(Conn c, String action, JsonObject b) {
        if (action == null) throw new Fail("BAD_REQUEST", "no action");
        switch (action) {
            case "time":
                return o("lts", now());
            case "guest/create":
                if (!c.guest) throw new Fail("ACTION_NOT_AVAILABLE", "guests are made on bo_guest");
                Acc g = newAccount(true, USD);
                g.cash = DEMO_BALANCE;
                operation(g, OP_DEPOSIT, DEMO_BALANCE, 0, 0, "Demo deposit", 0);
                String token = "guest-" + Long.toHexString(random.nextLong());
                tokens.put(token, new long[]{g.id, 1, Long.MAX_VALUE});
                return o("account_id", g.id, "token", token);
            case "auth":
                return auth(c, b);
            case "news/next":
                return nextEvent(now(), str(b, "locale"));
            case "UNSUBSCRIPTION":
                c.subs.remove(b.has("sid") ? b.get("sid").getAsLong() : 0L);
                return new JsonObject();
        }
        if (c.acc == null) throw new Fail("UNAUTHORIZED", "auth first");
        Acc a = c.acc;
        if (action.startsWith("+")) {
            String stream = action.substring(1);
            long[] sub = {STREAMS.indexOf(stream), i(b, "option_type_id"), i(b, "asset_id"), i(b, "time_frame_id")};
            if (sub[0] < 0) throw new Fail("NOT_FOUND", "no stream " + stream);
            if (stream.equals("rate")) rateJson((int) sub[2], nowS());
            if (stream.equals("barrier") || stream.equals("traders_choice")) triad(b);
            long sid = nextSid++;
            c.subs.put(sid, sub);
            return o("sid", sid);
        }
        switch (action) {
            case "account":
                return accountJson(a);
            case "trade_settings":
                return settingsJson(a);
            case "trade_state":
                return tradeStateJson();
            case "bonus_bank":
                return bankJson();
            case "bonus_bank_series":
                return seriesJson(a, bankUsd);
            case "turnover_bonus":
                return turnoverJson(a);
            case "traders_choice":
                triad(b);
                return choiceJson(i(b, "option_type_id"), i(b, "asset_id"), i(b, "time_frame_id"));
            case "barrier/last":
                triad(b);
                return barrierJson(i(b, "option_type_id"), i(b, "asset_id"), i(b, "time_frame_id"), nowS());
            case "rate/last":
                return rateJson(i(b, "asset_id"), nowS());
            case "dictionary":
                return dictionary();
            case "options": {
                JsonArray list = new JsonArray();
                for (Opt o : options.values()) if (o.account == a.id && o.state == STARTED) list.add(optionJson(o));
                return o("data", list);
            }
            case "option/buy":
                return buy(a, b);
            case "option/early_exercise":
                return earlyExercise(a, b);
            case "option/double_amount":
                return doubleAmount(a, b);
            case "option/history": {
                Opt o = own(a, b);
                int bar = i(b, "bar_size");
                if (bar <= 0) throw new Fail("BAD_REQUEST", "bar_size must be positive");
                long end = o.state == STARTED ? nowS() : Math.floorDiv(o.closeLts, 1000);
                return o("data", market.history(o.asset, bar, 5000, o.openRateS, end));
            }
            case "rates/history":
            case "bars/history": {
                int asset = i(b, "asset_id"), bar = i(b, "bar_size"), limit = i(b, "limit");
                if (asset(asset) == null) throw new Fail("NOT_FOUND", "no asset " + asset);
                if (bar <= 0 || limit <= 0 || limit > 5000) throw new Fail("BAD_REQUEST", "bar_size > 0, 0 < limit <= 5000");
                return o("data", action.equals("rates/history") ? market.history(asset, bar, limit, Long.MIN_VALUE, nowS())
                        : market.candles(asset, bar, Math.min(limit, 2000), nowS()));
            }
            case "report":
                return report(a, i(b, "limit"), i(b, "offset"));
            case "free_sta/conditions":
                freeStaName(b);
                return freeSta(a);
            case "free_sta/activate":
                freeStaName(b);
                return activateFreeSta(c, a);
            case "favorites/get": {
                JsonArray list = new JsonArray();
                for (String f : a.favorites) {
                    String[] p = f.split(":");
                    list.add(o("option_type_id", Integer.parseInt(p[0]), "asset_id", Integer.parseInt(p[1]),
                            "time_frame_id", Integer.parseInt(p[2])));
                }
                return o("data", list);
            }
            case "favorites/add":
            case "favorites/remove": {
                triad(b);
                String key = i(b, "option_type_id") + ":" + i(b, "asset_id") + ":" + i(b, "time_frame_id");
                if (action.endsWith("add")) a.favorites.add(key);
                else a.favorites.remove(key);
                return new JsonObject();
            }
            default:
                throw new Fail("NOT_FOUND", "unknown action " + action);
        }
    }

    private JsonObject auth(Conn c, JsonObject b) {
        String token = str(b, "token");
        if (token == null || token.isEmpty()) throw new Fail("BAD_REQUEST", "token is required");
        long[] t = tokens.get(token);
        if (t == null || (t[1] == 1) != c.guest || t[2] < now()) throw new Fail("INVALID_TOKEN", "token not valid here");
        Acc a = accounts.get(t[0]);
        if (!a.enabled) throw new Fail("INVALID_TOKEN", "account is disabled");
        if (!c.guest) tokens.remove(token);
        c.acc = a;
        c.subs.clear();
        c.instance = str(b, "instance_id");
        if (c.instance != null) a.instances.add(c.instance);
        c.session = nextSession++;
        sessions.put(c.session, o("session_id", c.session, "account_id", a.id, "environment", c.guest ? "demo" : "real",
                "instance_id", c.instance, "client", b.get("client"), "registered", false));
        return o("account_id", a.id, "session_id", c.session, "trade_group_id", a.guest ? 1 : 2, "currency_id", a.currency);
    }

    // ------------------------------------------------------------------ options

    private JsonObject buy(Acc a, JsonObject b) {
        int type = i(b, "option_type_id"), asset = i(b, "asset_id"), tf = i(b, "time_frame_id"), dir = i(b, "direction_id");
        double amount = d(b, "amount");
        if (!optionType(type) || asset(asset) == null || timeFrame(tf) == null)
            throw new Fail("BAD_REQUEST", "unknown option type, asset or time frame");
        int payout = payout(type, asset, tf);
        if (payout == 0) throw new Fail("TRIAD_DISABLED", "this triad is not traded");
        if (setting("6") == 0) throw new Fail("ACTION_NOT_AVAILABLE", "trading is disabled");
        if (!tradingOpen) throw new Fail("TRADE_CLOSED", "trading is closed");
        if (type == RANGE ? dir != IN : dir != CALL && dir != PUT) throw new Fail("BAD_REQUEST", "direction " + dir);
        if (i(b, "win_percent") != payout || i(b, "loss_percent") != setting("2") || i(b, "parity_percent") != setting("3"))
            throw new Fail("BAD_REQUEST", "percents are now " + payout + "/" + setting("2") + "/" + setting("3"));
        String[] keys = currencyKeys(a.currency);
        if (!(amount >= setting(keys[0]) && amount <= setting(keys[1])) || setting(keys[0]) == 0)
            throw new Fail("INVALID_AMOUNT", "amount must be " + setting(keys[0]) + ".." + setting(keys[1]));
        int open = 0;
        double openAmount = 0;
        for (Opt o : options.values())
            if (o.account == a.id && o.state == STARTED) {
                open++;
                openAmount += o.amount;
            }
        if (open + 1 > setting("8")) throw new Fail("MAX_OPTIONS_NUMBER", "at most " + setting("8") + " open options");
        if (openAmount + amount > setting(keys[2])) throw new Fail("MAX_OPTIONS_AMOUNT", "open amount limit " + setting(keys[2]));
        long rateS = rate(asset, b, Long.MIN_VALUE);
        if (a.cash + a.bonus < amount) throw new Fail("INSUFFICIENT_FUNDS", "not enough money");

        Opt o = new Opt();
        o.id = nextOption++;
        o.account = a.id;
        o.type = type;
        o.asset = asset;
        o.tf = tf;
        o.direction = dir;
        o.currency = a.currency;
        o.openLts = now();
        o.expiryLts = o.openLts + (Integer) timeFrame(tf)[2] * 1000L;
        o.openRateS = rateS;
        o.scannedS = Math.floorDiv(o.openLts, 1000);
        o.openRate = market.rate(asset, rateS);
        double barrier = market.barrier(type, asset, tf, rateS, settings);
        int dec = assetDecimals(asset);
        o.forecast = type == CALL_PUT ? o.openRate
                : round(type == RANGE || dir == PUT ? o.openRate - barrier : o.openRate + barrier, dec);
        o.forecast2 = type == RANGE ? round(o.openRate + barrier, dec) : 0;
        o.win = payout;
        o.loss = setting("2");
        o.parity = setting("3");
        o.earlyWin = setting("25");
        o.earlyLoss = setting("26");
        o.earlyParity = setting("27");
        o.doubleWin = Math.max(101, payout - 10);
        stake(a, o, amount);
        if (a.sta > 0) {
            a.sta--;
            o.staMoney = money(Math.min(amount, a.staValue));
        }
        o.buyOp = nextOp++;
        o.actions = actions(o, now()).toString();
        options.put(o.id, o);
        turnover(a, amount);
        optionChanged(o);
        accountChanged(a);
        choiceChanged(o);
        return optionJson(o);
    }

    private void stake(Acc a, Opt o, double amount) {
        double cash = Math.min(amount, a.cash), bonus = amount - cash;
        a.cash -= cash;
        a.bonus -= bonus;
        a.holdCash += cash;
        a.holdBonus += bonus;
        o.cashPart += cash;
        o.bonusPart += bonus;
        o.amount += amount;
    }

    private JsonObject earlyExercise(Acc a, JsonObject b) {
        Opt o = own(a, b);
        if (o.state != STARTED) throw new Fail("OPTION_CLOSED", "the option is closed");
        if (!tradingOpen) throw new Fail("TRADE_CLOSED", "trading is closed");
        if (!earlyAvailable(o, now())) throw new Fail("ACTION_NOT_AVAILABLE", "too close to expiry");
        long s = rate(o.asset, b, o.openRateS);
        close(o, now(), s, true);
        return optionJson(o);
    }

    private JsonObject doubleAmount(Acc a, JsonObject b) {
        Opt o = own(a, b);
        if (o.state != STARTED) throw new Fail("OPTION_CLOSED", "the option is closed");
        if (!tradingOpen) throw new Fail("TRADE_CLOSED", "trading is closed");
        if (!doubleAvailable(o, now())) throw new Fail("ACTION_NOT_AVAILABLE", "the amount can be doubled once, in the first half");
        rate(o.asset, b, o.openRateS);
        String[] keys = currencyKeys(a.currency);
        if (o.amount * 2 > setting(keys[1])) throw new Fail("INVALID_AMOUNT", "amount must be at most " + setting(keys[1]));
        double openAmount = 0;
        for (Opt x : options.values()) if (x.account == a.id && x.state == STARTED) openAmount += x.amount;
        if (openAmount + o.amount > setting(keys[2])) throw new Fail("MAX_OPTIONS_AMOUNT", "open amount limit " + setting(keys[2]));
        if (a.cash + a.bonus < o.amount) throw new Fail("INSUFFICIENT_FUNDS", "not enough money");
        double added = o.amount;
        stake(a, o, added);
        o.win = o.doubleWin;
        o.doubled = true;
        o.actions = actions(o, now()).toString();
        turnover(a, added);
        optionChanged(o);
        accountChanged(a);
        choiceChanged(o);
        return optionJson(o);
    }

    /** Closes an option at time lts with the rate of second rateS; see RULES. */
    private void close(Opt o, long lts, long rateS, boolean early) {
        Acc a = accounts.get(o.account);
        double r = market.rate(o.asset, rateS);
        o.expiryRate = r;
        o.expiryRateS = rateS;
        o.closeLts = lts;
        o.state = EXPIRED;
        o.reason = early ? REASON_EARLY : REASON_EXPIRY;
        o.result = result(o, r);
        double pay;
        if (early) {
            int p = o.result == WIN ? o.earlyWin : o.result == LOSS ? o.earlyLoss : o.earlyParity;
            pay = (o.amount - o.bonusPart) * p / 100.0;
        } else {
            int p = o.result == WIN ? o.win : o.result == LOSS ? o.loss : o.parity;
            double rate = p / 100.0;
            pay = o.bonusPart != 0 ? (p > 100 ? o.amount * rate - o.bonusPart : (o.amount - o.bonusPart) * rate) : o.amount * rate;
            if (o.result == LOSS && o.staMoney != 0) {
                pay += o.staMoney;
                o.staUsed = true;
            }
        }
        o.payout = money(pay);
        a.holdCash -= o.cashPart;
        a.holdBonus -= o.bonusPart;
        a.cash += o.payout;
        o.expiryOp = operation(a, OP_EXPIRY, o.payout, 0, 0, "Option " + o.id + (early ? " early exercise" : " expiry"), o.id).id;
        o.actions = "[]";
        if (o.result == LOSS) {
            bankUsd = Math.min(BANK_MAX, money(bankUsd + 0.02 * o.amount / perUsd(a.currency)));
            event("bonus_bank", null, bankJson());
        }
        series(a, o);
        optionChanged(o);
        accountChanged(a);
        choiceChanged(o);
    }

    static int result(Opt o, double r) {
        if (o.type == RANGE) return r >= o.forecast && r <= o.forecast2 ? WIN : LOSS;
        double f = o.forecast;
        if (r == f) return PARITY;
        return (r > f) == (o.direction == CALL) ? WIN : LOSS;
    }

    private boolean earlyAvailable(Opt o, long now) {
        long period = (Integer) timeFrame(o.tf)[2] * 1000L;
        return o.state == STARTED && o.expiryLts - now >= Math.max(5000, period / 10);
    }

    private boolean doubleAvailable(Opt o, long now) {
        long period = (Integer) timeFrame(o.tf)[2] * 1000L;
        return o.state == STARTED && !o.doubled && now - o.openLts < period / 2;
    }

    private JsonArray actions(Opt o, long now) {
        JsonArray list = new JsonArray();
        if (earlyAvailable(o, now)) list.add(o("type_id", 1, "win_percent", o.earlyWin));
        if (doubleAvailable(o, now)) list.add(o("type_id", 2, "win_percent", o.doubleWin));
        return list;
    }

    private Opt own(Acc a, JsonObject b) {
        Opt o = options.get(b.has("option_id") ? b.get("option_id").getAsLong() : 0L);
        if (o == null || o.account != a.id) throw new Fail("OPTION_NOT_FOUND", "no such option");
        return o;
    }

    /** Checks rate_value/rate_lts against the rate path; returns the second of the rate. */
    private long rate(int asset, JsonObject b, long notBeforeS) {
        long lts = b.has("rate_lts") ? b.get("rate_lts").getAsLong() : 0;
        long s = Math.floorDiv(lts, 1000), nowS = nowS();
        double half = Math.pow(10, -assetDecimals(asset)) / 2;
        if (lts <= 0 || s > nowS || nowS - s > RATE_MAX_AGE_S || s < notBeforeS
                || Math.abs(market.rate(asset, s) - d(b, "rate_value")) > half)
            throw new Fail("INVALID_RATE", "the rate is not the server's rate of that time");
        return s;
    }

    private void turnover(Acc a, double amount) {
        Turnover t = a.turnover;
        if (t == null || t.state != 0) return;
        t.current = money(Math.min(t.target, t.current + amount));
        if (t.current >= t.target) {
            t.state = 1;
            t.closeTs = nowS();
            a.cash += t.amount;
            operation(a, OP_BONUS, t.amount, 0, 0, "Turnover bonus", t.id);
        }
        event("turnover_bonus", a, turnoverJson(a));
    }

    private void series(Acc a, Opt o) {
        if (a.bbState.equals("DISABLE")) return;
        if (o.reason == REASON_EXPIRY && o.result == WIN && o.amount >= minBank(a.currency)) {
            a.bbSize++;
            a.bbState = "ACTIVE";
            if (a.bbSize >= SERIES_SIZE) {
                double prizeUsd = bankUsd, prize = money(prizeUsd * perUsd(a.currency));
                a.bonus += prize;
                operation(a, OP_BONUS, 0, prize, 0, "Bonus bank", bankId);
                a.bbWins++;
                a.bbState = a.bbWins >= BANK_WINS_MAX ? "WIN_LAST" : "WIN";
                event("bonus_bank_series", a, seriesJson(a, prizeUsd));
                a.bbSize = 0;
                a.bbState = a.bbWins >= BANK_WINS_MAX ? "DISABLE" : "IDLE";
                bankUsd = BANK_BASE;
                bankId++;
                event("bonus_bank", null, bankJson());
            }
        } else {
            a.bbSize = 0;
            a.bbState = "IDLE";
        }
        event("bonus_bank_series", a, seriesJson(a, bankUsd));
    }

    static int minBank(int currency) {
        return currency == RUR ? 500 : 10;
    }

    static int staRate(int currency) {
        return currency == RUR ? 500 : 10;
    }

    private void creditSta(Acc a, int n) {
        a.sta += n;
        a.staValue = staRate(a.currency);
        a.staExpiryLts = now() + STA_TTL_MS;
    }

    private static void freeStaName(JsonObject b) {
        if (!"demo_wins".equals(str(b, "name"))) throw new Fail("NOT_FOUND", "no bonus " + str(b, "name"));
    }

    private JsonObject freeSta(Acc a) {
        return o("enabled", freeStaEnabled, "name", "demo_wins", "currency_id", a.currency, "sta_amount", STA_AMOUNT,
                "sta_rate", staRate(a.currency));
    }

    private JsonObject activateFreeSta(Conn c, Acc a) {
        if (a.guest) throw new Fail("ACTION_NOT_AVAILABLE", "free STA goes to a real account");
        if (!freeStaEnabled) throw new Fail("FREE_STA_DISABLED", "free STA is switched off");
        if (freeStaDone) throw new Fail("ACTION_NOT_AVAILABLE", "free STA was already received");
        int wins = 0;
        for (Opt o : options.values()) {
            Acc g = accounts.get(o.account);
            if (g.guest && c.instance != null && g.instances.contains(c.instance) && o.state == EXPIRED
                    && o.reason == REASON_EXPIRY && o.result == WIN) wins++;
        }
        if (wins < DEMO_WINS) throw new Fail("ACTION_NOT_AVAILABLE", wins + " of " + DEMO_WINS + " demo wins");
        freeStaDone = true;
        creditSta(a, STA_AMOUNT);
        Op op = operation(a, OP_STA, 0, 0, STA_AMOUNT, "Free STA", 0);
        accountChanged(a);
        JsonObject json = freeSta(a);
        json.addProperty("operation_id", op.id);
        return json;
    }

    private JsonObject report(Acc a, int limit, int offset) {
        if (limit < 1 || limit > 100 || offset < 0) throw new Fail("BAD_REQUEST", "0 < limit <= 100, offset >= 0");
        List<Op> list = new ArrayList<>();
        for (Op op : operations) if (op.account == a.id) list.add(op);
        list.sort((x, y) -> x.lts != y.lts ? Long.compare(y.lts, x.lts) : Long.compare(y.id, x.id));
        JsonArray data = new JsonArray();
        for (int k = offset; k < Math.min(list.size(), offset + limit); k++) {
            Op op = list.get(k);
            Opt o = op.type == OP_EXPIRY ? options.get(op.external) : null;
            data.add(o("option", o == null ? null : optionJson(o), "operation", opJson(op)));
        }
        return o("total", list.size(), "data", data);
    }

    // ------------------------------------------------------------------ accounts and operations

    private Acc newAccount(boolean guest, int currency) {
        Acc a = new Acc(guest ? nextGuest++ : nextAccount++, guest, currency, now());
        accounts.put(a.id, a);
        return a;
    }

    private Acc acc(long number) {
        Acc a = accounts.get(number);
        if (a == null) throw new IllegalArgumentException("no account " + number);
        return a;
    }

    private Op operation(Acc a, int type, double equity, double bonus, int sta, String description, long external) {
        Op op = new Op();
        op.id = nextOp++;
        op.external = external;
        op.lts = now();
        op.type = type;
        op.account = a.id;
        op.currency = a.currency;
        op.equity = money(equity);
        op.bonus = money(bonus);
        op.sta = sta;
        op.description = description;
        op.resultEquity = money(a.cash);
        op.resultBonus = money(a.bonus);
        op.resultSta = a.sta;
        operations.add(op);
        return op;
    }

    // ------------------------------------------------------------------ JSON of the DTOs

    private JsonObject accountJson(Acc a) {
        double trade = a.cash + a.bonus;
        return o("id", a.id, "equity", money(a.cash + a.holdCash), "hold_equity", money(a.holdCash),
                "net_equity", money(a.cash), "hold_bonus", money(a.holdBonus), "bonus", money(a.bonus),
                "bonus_level", trade > 0 ? Math.round(100 * a.bonus / trade) : 0, "trade_equity", money(trade),
                "client_id", a.guest ? a.id : USER_CLIENT_ID, "currency_id", a.currency, "sta", a.sta,
                "create_lts", a.createLts, "change_lts", a.changeLts, "blocked", !a.enabled, "test", a.guest);
    }

    private JsonObject optionJson(Opt o) {
        boolean open = o.state == STARTED;
        JsonArray actions = open ? actions(o, now()) : new JsonArray();
        return o("id", o.id, "open_lts", o.openLts, "expiry_lts", o.expiryLts, "expiry_real_lts", open ? 0 : o.closeLts,
                "operation_buy_id", o.buyOp, "operation_expiry_id", o.expiryOp, "type_id", o.type, "asset_id", o.asset,
                "time_frame_id", o.tf, "direction_id", o.direction, "state_id", o.state, "currency_id", o.currency,
                "amount", money(o.amount), "account_id", o.account, "payout", o.payout, "bonus", money(o.bonusPart),
                "sta_money", o.staMoney, "sta_used", o.staUsed ? 1 : 0, "expiry_time", timeFrame(o.tf)[2],
                "loss_percent", o.loss, "win_percent", o.win, "result_id", o.result, "expiry_reason_id", o.reason,
                "parity_percent", o.parity, "early_loss_percent", o.earlyLoss, "early_win_percent", o.earlyWin,
                "early_parity_percent", o.earlyParity, "forecast", o.forecast, "forecast_2", o.forecast2,
                "open_rate", o("lts", o.openRateS * 1000, "asset_id", o.asset, "value", o.openRate),
                "expiry_rate", open ? null : o("lts", o.expiryRateS * 1000, "asset_id", o.asset, "value", o.expiryRate),
                "actions", actions, "manually", 0);
    }

    private static JsonObject opJson(Op op) {
        return o("id", op.id, "external_id", op.external, "lts", op.lts, "type_id", op.type, "account_id", op.account,
                "sta", op.sta, "currency_id", op.currency, "equity", op.equity, "bonus", op.bonus,
                "description", op.description, "result_sta", op.resultSta, "result_equity", op.resultEquity,
                "result_bonus", op.resultBonus);
    }

    private JsonObject settingsJson(Acc a) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Integer> e : settings.entrySet()) json.addProperty(e.getKey(), e.getValue());
        json.addProperty("group_id", a.guest ? 1 : 2);
        JsonObject compressed = new JsonObject();
        for (Map.Entry<Integer, Map<Integer, Map<Integer, Integer>>> t : payouts.entrySet()) {
            JsonObject byAsset = new JsonObject();
            for (Map.Entry<Integer, Map<Integer, Integer>> as : t.getValue().entrySet()) {
                JsonObject byTf = new JsonObject();
                for (Map.Entry<Integer, Integer> tf : as.getValue().entrySet()) {
                    JsonArray values = new JsonArray();
                    values.add(tf.getValue());
                    byTf.add(String.valueOf(tf.getKey()), values);
                }
                byAsset.add(String.valueOf(as.getKey()), byTf);
            }
            compressed.add(String.valueOf(t.getKey()), byAsset);
        }
        json.add("settings", compressed);
        return json;
    }

    private JsonObject tradeStateJson() {
        return o("trade_state", tradingOpen ? 1 : 0, "scheduler_lts", tradingOpen ? 0 : reopenLts);
    }

    private JsonObject bankJson() {
        return o("id", bankId, "amount", bankUsd, "series_size", SERIES_SIZE, "state", bankUsd >= BANK_MAX ? "LIMIT" : "ACTIVE");
    }

    private JsonObject seriesJson(Acc a, double amountUsd) {
        return o("account_id", a.id, "amount", amountUsd, "min_option_equity", minBank(a.currency), "size", a.bbSize,
                "state", a.bbState);
    }

    private JsonObject turnoverJson(Acc a) {
        Turnover t = a.turnover;
        if (t == null) return new JsonObject();
        return o("id", t.id, "account_id", a.id, "state_id", t.state, "ts", t.ts, "amount", t.amount,
                "turnover_target", t.target, "turnover_current", t.current, "expiry_ts", t.expiryTs, "close_ts", t.closeTs);
    }

    private JsonObject choiceJson(int type, int asset, int tf) {
        double up = 0, down = 0;
        for (Opt o : options.values())
            if (o.state == STARTED && o.type == type && o.asset == asset && o.tf == tf) {
                if (o.direction == CALL) up += o.amount;
                if (o.direction == PUT) down += o.amount;
            }
        int pct = up + down == 0 ? 50 : (int) Math.round(100 * up / (up + down));
        return o("asset_id", asset, "time_frame_id", tf, "option_type_id", type, "up", pct, "down", 100 - pct);
    }

    private JsonObject barrierJson(int type, int asset, int tf, long s) {
        double off = market.barrier(type, asset, tf, s, settings);
        return o("option_type_id", type, "time_frame_id", tf, "asset_id", asset, "lts", s * 1000, "up", off, "down", off);
    }

    private JsonObject rateJson(int asset, long s) {
        if (asset(asset) == null) throw new Fail("NOT_FOUND", "no asset " + asset);
        return o("lts", s * 1000, "asset_id", asset, "value", market.rate(asset, s));
    }

    // ------------------------------------------------------------------ helpers

    private int setting(String key) {
        return settings.getOrDefault(key, 0);
    }

    /** Setting keys of min, max and max total open amount for a currency. */
    private static String[] currencyKeys(int currency) {
        return currency == RUR ? new String[]{"17", "13", "21"} : currency == EUR ? new String[]{"19", "15", "23"}
                : new String[]{"18", "14", "22"};
    }

    private int payout(int type, int asset, int tf) {
        Map<Integer, Map<Integer, Integer>> byAsset = payouts.get(type);
        Map<Integer, Integer> byTf = byAsset == null ? null : byAsset.get(asset);
        Integer p = byTf == null ? null : byTf.get(tf);
        return p == null ? 0 : p;
    }

    private static void triad(JsonObject b) {
        if (!optionType(i(b, "option_type_id")) || asset(i(b, "asset_id")) == null || timeFrame(i(b, "time_frame_id")) == null)
            throw new Fail("NOT_FOUND", "unknown option type, asset or time frame");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? (int) o.get(key).getAsDouble() : 0;
    }

    private static double d(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    // ------------------------------------------------------------------ pushes

    private void accountChanged(Acc a) {
        a.changeLts = now();
        event("account", a, accountJson(a));
    }

    private void optionChanged(Opt o) {
        event("option", accounts.get(o.account), optionJson(o));
    }

    private void choiceChanged(Opt o) {
        for (Conn c : conns)
            for (Map.Entry<Long, long[]> e : c.subs.entrySet()) {
                long[] s = e.getValue();
                if (STREAMS.get((int) s[0]).equals("traders_choice") && s[1] == o.type && s[2] == o.asset && s[3] == o.tf)
                    queue(c, e.getKey(), "traders_choice", choiceJson(o.type, o.asset, o.tf));
            }
    }

    private void tradeStateChanged() {
        event("trade_state", null, tradeStateJson());
    }

    private void settingsChanged() {
        for (Conn c : conns) if (c.acc != null) event(c, "trade_settings", settingsJson(c.acc));
        flush();
    }

    /** Pushes body to the subscribers of a stream on the connections of account a (null: all). */
    private void event(String stream, Acc a, JsonElement body) {
        for (Conn c : conns) if (c.acc != null && (a == null || c.acc == a)) event(c, stream, body);
    }

    private void event(Conn c, String stream, JsonElement body) {
        for (Map.Entry<Long, long[]> e : c.subs.entrySet())
            if (STREAMS.get((int) e.getValue()[0]).equals(stream)) queue(c, e.getKey(), stream, body);
    }

    private void queue(Conn c, long sid, String stream, JsonElement body) {
        outbox.add(new Object[]{c.ws, o("type", "EVENT", "sid", sid, "action", stream, "body", body).toString()});
    }

    private void flush() {
        for (Object[] m : outbox) ((WebSocket) m[0]).send((String) m[1]);
        outbox.clear();
    }
}
