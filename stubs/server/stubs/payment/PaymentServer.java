/*
 * Stand-in for the payment servers of the SDK ru.alrevo (used by the tests and the start command; not a
 * canned mock): one MockWebServer on localhost serves the payment API of ru/alrevo/payment/network/
 * IPayService.kt, Payture's eWallet "Add" (IPaytureService, XML) and the two web pages the deposit /
 * withdrawal / transfer web view opens (token_login, payments/transfers). It keeps clients with their
 * accounts and balances, payment methods, bound cards, transfers, uploaded documents and tokens, and
 * computes every answer from the request.
 *
 * Start:  PaymentServer pay = new PaymentServer(); pay.start(); pay.addClient("1001");
 *         on the account host (the app sends payments to AccountNetConfig's base):
 *             acct.setFallback(pay.dispatcher()); pay.setLoginResolver(acct::sessionLogin);
 *         or alone: System.setProperty("bali.sdk.account.url", pay.url());
 *         System.setProperty("alrevo.payture.url", pay.paytureUrl());
 *         System.setProperty("bali.web.url", pay.webUrl()); System.setProperty("bali.web.my.url", pay.webUrl());
 *         pay.setGateway(weldazaGateway): a completed payment-page payment then completes its deposit.
 *   alone: java -cp <test classpath> stubs.payment.PaymentServer [port]
 *
 * Who calls: with a login resolver (e.g. AccountServer::sessionLogin) the logged-in login is the client
 * (made with the default accounts on first sight); no login -> {"success":false,"error":"access_denied"}
 * (HTTP 200, so the app's ErrorHandler logs in again and repeats the call). Without a resolver every call
 * is the first client added's. Clients' cards, transfers and documents are their own.
 *
 * Paths (any segments may stand before "{locale}"; the segment before the route is the locale). JSON
 * answers have Content-Type application/json. A deposit error is the app's field error:
 * {"success":false,"error":{"code":"PAYMENT_ERROR","message","messages":{"check_transfer":[text]}},"module":"payment"}.
 *  GET  {l}/payment/api/deposit/ -> {success, data{paymentToken (new, good for tokenTtlSeconds 1800),
 *       srcMethodList (enabled methods: weldaza_gate id 201 "Bank card" RUB/USD/EUR, rbkmoney_google_pay
 *       id 196 USD/EUR), dstMethodList (the client's accounts: name = number, balance "0.00 USD", accounts[0]
 *       {type, number, currencyId, typeDisplayName, data{methodId}}), dstMethodName (first account)}}.
 *  Deposit fields (calculate, validate, server_fields/get): paymentToken must be the client's and not
 *       expired; transferType "deposit"; srcAccount[data][methodId] an enabled method, srcAccount[type] its
 *       account type, srcAccount[currencyId] one of its currencies; dstAccount[number] one of the client's
 *       accounts, with its type, currencyId and data[methodId].
 *  Amounts: spaces go, "," is ".", at most 2 decimals, not negative. Rate: dst units per src unit =
 *       usd(src)/usd(dst); USD value of a unit: RUB 0.0125, USD 1, EUR 1.1, GLD 60, USC 0.01, EUC 0.011
 *       (setRate). Commission of a method, in the source currency: percent of the source amount, at least
 *       minCommissionUsd (card 2.5% min 0.50 USD, Google Pay 1.5% min 0): from src: commission =
 *       max(round(src*p), min) (at most src), dst = (src - commission)*rate rounded down; from dst:
 *       net = dst/rate rounded up, src = net/(1-p) rounded up, or net + min when that is less than min.
 *       A zero amount gives zeros.
 *  POST {l}/payment/api/deposit/calculate/ deposit fields + srcAmount | dstAmount (exactly one) ->
 *       {success, data{srcAmount, dstAmount, isExternalExists:false, convertRateAmount (src units per dst
 *       unit), convertRateAmountPair "1 USD = 80 RUB", commissions[{commissionValue, commissionCurrency,
 *       convertRateCommission:null, commissionDescription, commissionAttributes{isFixed (the minimum
 *       applied), precision:2}}]}}.
 *  POST {l}/payment/api/deposit/validate/ deposit fields + srcAmount + dstAmount: both > 0, src within the
 *       method's limits (card 10..5000 USD, Google Pay 10..3000 USD, in the source currency), and the pair
 *       matches the rule from one side (dst from src, or src from dst) -> {success:true, code:0}.
 *  POST {l}/payment/api/deposit/server_fields/get/ validate's fields + srcAccount[data][payment_system_account_number]
 *       -> validates again, makes a transfer (status CREATED, id = paymentId) and answers {success, data{warnings:[],
 *       serverFields{fields, redirectUrl, redirectMethod, callbackUrl}}}: card method: fields {projectId,
 *       paymentId, paymentAmount (src in minor units), paymentCurrency, paymentDescription "Deposit to
 *       account N", customerId (login), signature = WeldazaGateway.signOrder(project secret, ...)}; Google
 *       Pay: fields {transfer_id, gateway "rbkmoney", gatewayMerchantId, tokenizationType, cardClass,
 *       allowedPaymentMethods, allowedCardNetworks}.
 *  POST {l}/payment/api/deposit/transfer/create/ paymentMethod rbkmoney_google_pay, paymentToken,
 *       additionalData[transaction_payment_token] = JSON {cardInfo{cardNetwork VISA|MASTERCARD,...},
 *       paymentMethodToken{tokenizationType PAYMENT_GATEWAY, token (non-empty, never used before)}} -> the
 *       token's latest open Google Pay order (else a new transfer from its latest validated Google Pay
 *       deposit) is paid: ACHIEVED, the account credited -> {success, data{transferId}}.
 *  Deposit completion (card): the transfer follows its payment on the gateway (setGateway): success ->
 *       ACHIEVED and the account gets dstAmount once; decline without a new attempt, or error -> DECLINED;
 *       else IN_PROCESSING. completePayment(paymentId, ok) does the same without a gateway.
 *  GET  {l}/payment/api/card/list/ -> {success, data[{cardId, cardMask, cardHolder, isExpired}]} (bound order).
 *  POST {l}/payment/api/card/remove/ cardId -> {success} (unknown card: success false, error "card_not_found").
 *  GET  {l}/payment/api/card/settings/ -> {password}: the client's eWallet password (no envelope).
 *  GET  {l}/payment/history/list/~json?page&perPage&account -> {items, totalCount, perPage, pages, page}: the
 *       client's transfers, newest first, of that account (src or dst; empty = all); pages count from 1
 *       and page 0 is page 1; perPage 1..100 (else 10). Item: {id, isPamm:false, dateCreate, datePayment,
 *       dateModified ("yyyy-MM-dd HH:mm:ss", "" when none), amount (source amount), currencyCode (source
 *       currency), srcType, srcName, srcNumber, dstType, dstName, dstNumber, status (CREATED | IN_PROCESSING
 *       | ACHIEVED | DECLINED | PLACED), transferType, isTransferRepeatable (achieved deposits)}.
 *  POST {l}/document/upload/any/ multipart: document = passport | bank_card, files[] = a JPEG (FFD8FF...,
 *       at most 10 MB) -> {success, data{documentId:[id]}}; else success false, error document_type_invalid |
 *       file_missing | file_not_jpeg | file_too_large.
 *  POST {l}/private/auth_token/ -> {success, token}: one use, good for webTokenTtlSeconds (300).
 *  POST vwapi/Add VWID (must be VWID), DATA "Key=Value;..." (keys in any case: CardHolder, CardNumber,
 *       EMonth, EYear (2 digits), SecureCode, VWUserLgn, VWUserPsw) -> text/xml <Add VWUserLgn Success="True"
 *       CardName (masked) CardId/> or Success="False" ErrCode: ACCESS_DENIED (terminal, user or password
 *       wrong), WRONG_CARD_INFO (holder missing, fewer than 2 letters), WRONG_PAN (13-19 digits, Luhn),
 *       WRONG_EXPIRE_DATE (month 01-12, not past), WRONG_CVV (3 digits, 4 for 34/37), DUPLICATE_CARD (the
 *       client has this number); in that order.
 *  GET  {l}/token_login/?authToken&appinstallationid&successUrl[&transfer_type] -> a good token logs the web
 *       session in (cookie WEBSESSID) and redirects (302) to successUrl (transfer_type kept); else 403 page.
 *  GET  {l}/payments/transfers/?transfer_type=deposit|withdrawal|internal -> HTML page "Deposit" |
 *       "Withdrawal" | "Transfer between accounts" with the web session's accounts and balances; else 401 page.
 *
 * Test API: start()/start(port)/shutdown(), url(), paytureUrl(), webUrl(), dispatcher(), setLoginResolver(f),
 * addClient(login) -> Client, client(login), addAccount(login, number, type, currencyId, balance), balance(number),
 * addCard(login, pan, month, year, holder), cards(login), cardPassword(login), method(alias) (enabled, percent,
 * limits are public), setRate(currencyId, usd), setGateway(g)/setProject(id, secret), completePayment(paymentId, ok),
 * transfers(login), transfer(id), addTransfer(...) (history entries), historySize(login), uploadedDocuments(),
 * webTokens(), expireTokens(), setCreditListener(f), calls(); limits are public fields.
 */
package stubs.payment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import stubs.weldaza.WeldazaGateway;

public class PaymentServer {

    public static final String VWID = "VWAlpariOpen3DSAdd";
    public static final String CARD = "weldaza_gate", GOOGLE_PAY = "rbkmoney_google_pay";
    public static final int PURSE_METHOD = 7, TRADING_METHOD = 8;
    public static final String WEB_COOKIE = "WEBSESSID";
    static final Map<Integer, String> CURRENCIES = new LinkedHashMap<>();
    static {
        CURRENCIES.put(643, "RUB"); CURRENCIES.put(840, "USD"); CURRENCIES.put(978, "EUR");
        CURRENCIES.put(10959, "GLD"); CURRENCIES.put(10840, "USC"); CURRENCIES.put(10978, "EUC");
    }

    /** A source payment method and its rule; tests may change the public fields. */
    public static class Method {
        public final int id;
        public final String alias, name, accountType;
        public final List<Integer> currencyIds;
        public volatile boolean enabled = true;
        public volatile BigDecimal percent, minCommissionUsd, minAmountUsd, maxAmountUsd;

        Method(int id, String alias, String name, String percent, String minCommissionUsd, String min, String max, Integer... currencies) {
            this.id = id; this.alias = alias; this.name = name; this.accountType = alias;
            this.percent = new BigDecimal(percent); this.minCommissionUsd = new BigDecimal(minCommissionUsd);
            this.minAmountUsd = new BigDecimal(min); this.maxAmountUsd = new BigDecimal(max);
            this.currencyIds = Arrays.asList(currencies);
        }
    }

    /** An account a deposit goes to (purse or trading). */
    public static class Account {
        public final String client, number, type, frontName, typeDisplayName;
        public final int methodId, currencyId;
        public volatile BigDecimal balance;

        Account(String client, String number, String type, int currencyId, BigDecimal balance) {
            this.client = client; this.number = number; this.type = type; this.currencyId = currencyId;
            this.balance = balance.setScale(2, RoundingMode.HALF_UP);
            boolean purse = "purse".equals(type);
            this.methodId = purse ? PURSE_METHOD : TRADING_METHOD;
            this.frontName = purse ? "Wallet" : "Trading account";
            this.typeDisplayName = purse ? null : ("bali".equals(type) ? "alrevo.binary" : "standard." + type);
        }
    }

    /** A card bound through Payture; the number stays on the server. */
    public static class Card {
        public final String id, client, pan, holder;
        public final int month, year;

        Card(String id, String client, String pan, int month, int year, String holder) {
            this.id = id; this.client = client; this.pan = pan; this.month = month; this.year = year; this.holder = holder;
        }

        public String masked() { return pan.substring(0, 6) + "xxxxxx" + pan.substring(pan.length() - 4); }

        public boolean expired() {
            Calendar now = Calendar.getInstance();
            int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
            return year < y || (year == y && month < m);
        }
    }

    /** A transfer (deposits made here, or history entries a test adds). */
    public static class Transfer {
        public final long id;
        public final String client, type, methodAlias, methodName, srcNumber;
        public final int srcCurrencyId;
        public final Account dst;
        public final BigDecimal src, dstAmount, commission;
        public final String dateCreate;
        public volatile String status, datePayment = "", dateModified = "", paymentId, googlePayToken, reason;
        public volatile boolean credited;
        String prepToken;

        Transfer(long id, String client, String type, Method m, String srcNumber, int srcCurrencyId, Account dst,
                 BigDecimal src, BigDecimal dstAmount, BigDecimal commission, String status, String date) {
            this.id = id; this.client = client; this.type = type; this.methodAlias = m == null ? "bank_transfer" : m.alias;
            this.methodName = m == null ? "Bank transfer" : m.name; this.srcNumber = srcNumber; this.srcCurrencyId = srcCurrencyId;
            this.dst = dst; this.src = src; this.dstAmount = dstAmount; this.commission = commission;
            this.status = status; this.dateCreate = date;
        }
    }

    /** An uploaded document. */
    public static class Document {
        public final long id;
        public final String client, type, fileName, contentType, date;
        public final byte[] bytes;
        public final int width, height;

        Document(long id, String client, String type, String fileName, String contentType, byte[] bytes, int[] size, String date) {
            this.id = id; this.client = client; this.type = type; this.fileName = fileName; this.contentType = contentType;
            this.bytes = bytes; this.width = size[0]; this.height = size[1]; this.date = date;
        }
    }

    /** A client: accounts (in order), cards, and the eWallet password card/settings hands out. */
    public static class Client {
        public final String login, cardPassword;
        public final Map<String, Account> accounts = new LinkedHashMap<>();
        public final List<Card> cards = new ArrayList<>();

        Client(String login, String cardPassword) { this.login = login; this.cardPassword = cardPassword; }
    }

    /** A web-view login token. */
    public static class WebToken {
        public final String token, client;
        public final long issued;
        public volatile boolean used;

        WebToken(String token, String client, long issued) { this.token = token; this.client = client; this.issued = issued; }
    }

    /** A preparation's payment token and the deposit it last validated. */
    static class Prep {
        final String token, client;
        final long issued;
        Deposit validated;

        Prep(String token, String client, long issued) { this.token = token; this.client = client; this.issued = issued; }
    }

    static class Deposit {
        Method method;
        int srcCurrency;
        Account dst;
        BigDecimal src, dst_, commission;
        boolean fixed;
    }

    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message); }
    }

    /** One request: its route's locale and its fields (query and form). */
    static class Ctx {
        final RecordedRequest rq;
        final String locale;
        final Map<String, String> params = new LinkedHashMap<>();

        Ctx(RecordedRequest rq, String locale, String query, String form) {
            this.rq = rq; this.locale = locale;
            parse(query);
            parse(form);
        }

        void parse(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!params.containsKey(name)) params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        String f(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
        boolean has(String name) { return params.containsKey(name); }
    }

    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    // Limits; tests may change them.
    public volatile long tokenTtlSeconds = 1800, webTokenTtlSeconds = 300;
    public volatile int maxUploadBytes = 10 * 1024 * 1024;
    public volatile String gatewayMerchantId = "rbkmoney-stand-in";

    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) { return handle(request); }
    };
    private final Map<String, Method> methods = new LinkedHashMap<>();
    private final Map<Integer, BigDecimal> usd = new HashMap<>();
    private final Map<String, Client> clients = new LinkedHashMap<>();
    private final Map<String, Prep> preps = new HashMap<>();
    private final Map<Long, Transfer> transfers = new LinkedHashMap<>();
    private final List<Document> documents = new ArrayList<>();
    private final Map<String, WebToken> webTokens = new LinkedHashMap<>();
    private final Map<String, String> webSessions = new HashMap<>();
    private final Set<String> usedGooglePayTokens = new HashSet<>();
    private final List<String> calls = new ArrayList<>();
    private Function<RecordedRequest, String> loginResolver;
    private BiConsumer<String, BigDecimal> creditListener;
    private WeldazaGateway gateway;
    private int projectId = WeldazaGateway.DEFAULT_PROJECT_ID;
    private String projectSecret = WeldazaGateway.DEFAULT_SECRET;
    private long nextTransfer = 1000001, nextDocument = 501, nextAccount = 25747101, nextCard = 1;

    public PaymentServer() {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
        methods.put(CARD, new Method(201, CARD, "Bank card", "2.5", "0.50", "10", "5000", 643, 840, 978));
        methods.put(GOOGLE_PAY, new Method(196, GOOGLE_PAY, "Google Pay", "1.5", "0", "10", "3000", 840, 978));
        setRate(643, "0.0125"); setRate(840, "1"); setRate(978, "1.1");
        setRate(10959, "60"); setRate(10840, "0.01"); setRate(10978, "0.011");
        server.setDispatcher(dispatcher);
    }

    // ---------------------------------------------------------------- test API

    public void start() throws IOException { server.start(); }
    public void start(int port) throws IOException { server.start(port); }
    public void shutdown() throws IOException { server.shutdown(); }
    /** http://host:port/ : the base of the payment API (the account setting when alone). */
    public String url() { return server.url("/").toString(); }
    /** The base for the setting alrevo.payture.url (ends with "/"). */
    public String paytureUrl() { return url(); }
    /** The web site's base (no trailing "/") for bali.web.url and bali.web.my.url. */
    public String webUrl() { String u = url(); return u.substring(0, u.length() - 1); }
    /** For AccountServer.setFallback: the same routes on the account host. */
    public Dispatcher dispatcher() { return dispatcher; }
    public synchronized void setLoginResolver(Function<RecordedRequest, String> resolver) { loginResolver = resolver; }
    public synchronized void setCreditListener(BiConsumer<String, BigDecimal> listener) { creditListener = listener; }
    public synchronized void setGateway(WeldazaGateway gateway) { this.gateway = gateway; }
    public synchronized void setProject(int id, String secret) { projectId = id; projectSecret = secret; }
    public synchronized void setRate(int currencyId, String usdValue) { usd.put(currencyId, new BigDecimal(usdValue)); }
    public synchronized Method method(String alias) { return methods.get(alias); }
    public synchronized List<String> calls() { return new ArrayList<>(calls); }

    /** A client with a USD and a EUR trading account and a USD wallet, all at 0. */
    public synchronized Client addClient(String login) {
        Client c = clients.get(login);
        if (c != null) return c;
        c = new Client(login, hex(8));
        clients.put(login, c);
        addAccount(login, String.valueOf(nextAccount++), "bali", 840, BigDecimal.ZERO);
        addAccount(login, String.valueOf(nextAccount++), "bali", 978, BigDecimal.ZERO);
        addAccount(login, "USD" + (nextAccount++), "purse", 840, BigDecimal.ZERO);
        return c;
    }

    public synchronized Client client(String login) { return clients.get(login); }

    /** Adds an account (type "purse", "bali", "mt4", ...) to a client, made if needed. */
    public synchronized Account addAccount(String login, String number, String type, int currencyId, BigDecimal balance) {
        if (!CURRENCIES.containsKey(currencyId)) throw new IllegalArgumentException("Unknown currency " + currencyId);
        Client c = clients.get(login);
        if (c == null) { c = new Client(login, hex(8)); clients.put(login, c); }
        Account a = new Account(login, number, type, currencyId, balance);
        c.accounts.put(number, a);
        return a;
    }

    /** The balance of an account after every finished payment was taken in, or null. */
    public synchronized BigDecimal balance(String accountNumber) {
        settleAll();
        Account a = account(accountNumber);
        return a == null ? null : a.balance;
    }

    public synchronized Card addCard(String login, String pan, int month, int year, String holder) {
        Card card = new Card("card" + (nextCard++) + hex(4), login, pan.replaceAll("\\D", ""), month, year < 100 ? 2000 + year : year, holder);
        addClient(login).cards.add(card);
        return card;
    }

    public synchronized List<Card> cards(String login) { Client c = clients.get(login); return c == null ? new ArrayList<>() : new ArrayList<>(c.cards); }
    public synchronized String cardPassword(String login) { return addClient(login).cardPassword; }

    public synchronized List<Transfer> transfers(String login) {
        settleAll();
        List<Transfer> result = new ArrayList<>();
        for (Transfer t : transfers.values()) if (t.client.equals(login)) result.add(t);
        return result;
    }

    public synchronized Transfer transfer(long id) { settleAll(); return transfers.get(id); }
    public synchronized Transfer transferByPayment(String paymentId) {
        settleAll();
        for (Transfer t : transfers.values()) if (paymentId.equals(t.paymentId)) return t;
        return null;
    }

    /** A history entry: type deposit | withdrawal | internal; an ACHIEVED deposit is credited, an
     * ACHIEVED withdrawal or internal transfer debited. date "yyyy-MM-dd HH:mm:ss" or null for now. */
    public synchronized Transfer addTransfer(String login, String type, String accountNumber, String amount, String status, String date) {
        Account a = account(accountNumber);
        if (a == null || !a.client.equals(login)) throw new IllegalArgumentException("No account " + accountNumber + " of " + login);
        BigDecimal sum = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
        Transfer t = new Transfer(nextTransfer++, login, type, null, "deposit".equals(type) ? "" : accountNumber, a.currencyId, a,
                sum, sum, BigDecimal.ZERO.setScale(2), status, date != null ? date : now());
        transfers.put(t.id, t);
        if ("ACHIEVED".equals(status)) {
            if ("deposit".equals(type)) credit(t); else { a.balance = a.balance.subtract(sum); t.credited = true; }
            t.datePayment = t.dateCreate;
        }
        t.dateModified = t.dateCreate;
        return t;
    }

    public synchronized int historySize(String login) { return transfers(login).size(); }

    /** Marks the deposit of a payment-page payment done (true: ACHIEVED and credited) or declined. */
    public synchronized Transfer completePayment(String paymentId, boolean success) {
        for (Transfer t : transfers.values()) {
            if (!paymentId.equals(t.paymentId)) continue;
            if (success) credit(t); else decline(t, "Declined by the payment page");
            return t;
        }
        throw new IllegalArgumentException("No deposit with payment " + paymentId);
    }

    public synchronized List<Document> uploadedDocuments() { return new ArrayList<>(documents); }
    public synchronized List<WebToken> webTokens() { return new ArrayList<>(webTokens.values()); }

    /** Makes every payment token and web-view token out of date. */
    public synchronized void expireTokens() { preps.clear(); for (WebToken t : webTokens.values()) t.used = true; }

    // ---------------------------------------------------------------- dispatch

    interface Route { MockResponse handle(Ctx c, Client client) throws Fail; }

    private static final String[][] ROUTES = {
            {"GET", "payment/api/deposit"}, {"POST", "payment/api/deposit/calculate"}, {"POST", "payment/api/deposit/validate"},
            {"POST", "payment/api/deposit/server_fields/get"}, {"POST", "payment/api/deposit/transfer/create"},
            {"GET", "payment/api/card/list"}, {"POST", "payment/api/card/remove"}, {"GET", "payment/api/card/settings"},
            {"GET", "payment/history/list/~json"}, {"POST", "document/upload/any"}, {"POST", "private/auth_token"},
            {"POST", "vwapi/Add"}, {"GET", "token_login"}, {"GET", "payments/transfers"}};

    private synchronized MockResponse handle(RecordedRequest rq) {
        String full = rq.getPath() == null ? "/" : rq.getPath();
        int q = full.indexOf('?');
        String path = q < 0 ? full : full.substring(0, q);
        while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        calls.add(rq.getMethod() + " " + full);
        for (String[] route : ROUTES) {
            if (!path.endsWith("/" + route[1])) continue;
            if (!route[0].equals(rq.getMethod())) return json(405, o("success", false, "error", "method_not_allowed", "text", "Use " + route[0]));
            String before = path.substring(0, path.length() - route[1].length() - 1);
            String contentType = rq.getHeader("Content-Type");
            boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
            Ctx c = new Ctx(rq, before.substring(before.lastIndexOf('/') + 1), q < 0 ? null : full.substring(q + 1),
                    form ? rq.getBody().clone().readUtf8() : null);
            try {
                switch (route[1]) {
                    case "vwapi/Add": return paytureAdd(c);
                    case "token_login": return tokenLogin(c);
                    case "payments/transfers": return transfersPage(c);
                    default:
                }
                Client client = caller(rq);
                if (client == null) return json(o("success", false, "error", "access_denied", "text", "Log in to continue"));
                settleAll();
                switch (route[1]) {
                    case "payment/api/deposit": return preparation(c, client);
                    case "payment/api/deposit/calculate": return calculate(c, client);
                    case "payment/api/deposit/validate": return validate(c, client);
                    case "payment/api/deposit/server_fields/get": return order(c, client);
                    case "payment/api/deposit/transfer/create": return transferCreate(c, client);
                    case "payment/api/card/list": return cardList(client);
                    case "payment/api/card/remove": return cardRemove(c, client);
                    case "payment/api/card/settings": return json(o("password", client.cardPassword));
                    case "payment/history/list/~json": return history(c, client);
                    case "document/upload/any": return upload(rq, client);
                    default: return authToken(client);
                }
            } catch (Fail f) {
                return json(o("success", false, "error", o("code", "PAYMENT_ERROR", "message", "The transfer is not possible",
                        "messages", o("check_transfer", arr(f.getMessage()))), "module", "payment"));
            } catch (RuntimeException e) {
                return json(500, o("success", false, "error", "server_error", "text", String.valueOf(e)));
            }
        }
        return json(404, o("success", false, "error", "not_found", "text", "No such page: " + full));
    }

    private Client caller(RecordedRequest rq) {
        if (loginResolver == null) return clients.isEmpty() ? null : clients.values().iterator().next();
        String login = loginResolver.apply(rq);
        return login == null ? null : addClient(login);
    }

    // ---------------------------------------------------------------- deposit

    private MockResponse preparation(Ctx c, Client client) {
        Prep p = new Prep(hex(16), client.login, System.currentTimeMillis());
        preps.put(p.token, p);
        JsonArray src = new JsonArray();
        for (Method m : methods.values()) {
            if (!m.enabled) continue;
            JsonArray accounts = new JsonArray(), ids = new JsonArray();
            for (int cur : m.currencyIds) {
                ids.add(cur);
                accounts.add(o("type", m.accountType, "number", "", "currencyId", cur, "typeDisplayName", null, "data", o("methodId", m.id)));
            }
            String curLabel = CURRENCIES.get(m.currencyIds.get(0));
            src.add(o("id", m.id, "name", m.name, "alias", m.alias, "frontName", m.name, "balance", null,
                    "comment", plain(m.percent) + "%" + (m.minCommissionUsd.signum() > 0 ? ", min " + money(m.minCommissionUsd) + " USD" : ""),
                    "description", "From " + money(m.minAmountUsd) + " to " + money(m.maxAmountUsd) + " USD per deposit (" + curLabel + " and others at the day's rate)",
                    "currencyIds", ids, "accounts", accounts));
        }
        JsonArray dst = new JsonArray();
        for (Account a : client.accounts.values()) {
            dst.add(o("id", a.methodId, "name", a.number, "alias", a.number, "frontName", a.frontName,
                    "balance", money(a.balance) + " " + CURRENCIES.get(a.currencyId), "comment", null,
                    "accounts", arr(o("type", a.type, "number", a.number, "currencyId", a.currencyId,
                            "typeDisplayName", a.typeDisplayName, "data", o("methodId", a.methodId)))));
        }
        String first = client.accounts.isEmpty() ? "" : client.accounts.keySet().iterator().next();
        return json(o("success", true, "data", o("paymentToken", p.token, "srcMethodList", src, "dstMethodList", dst, "dstMethodName", first)));
    }

    /** The checked parts of a deposit form (amounts aside). */
    private Deposit form(Ctx c, Client client) throws Fail {
        Prep p = preps.get(c.f("paymentToken"));
        if (p == null || !p.client.equals(client.login) || System.currentTimeMillis() - p.issued > tokenTtlSeconds * 1000)
            throw new Fail("The payment form is out of date: open the deposit again");
        if (!"deposit".equals(c.f("transferType"))) throw new Fail("Only deposits can be made here");
        Deposit d = new Deposit();
        int methodId = num(c.f("srcAccount[data][methodId]"));
        for (Method m : methods.values()) if (m.id == methodId && m.enabled) d.method = m;
        if (d.method == null) throw new Fail("This payment method is not available");
        if (!d.method.accountType.equals(c.f("srcAccount[type]"))) throw new Fail("The payment method does not match its account type");
        d.srcCurrency = num(c.f("srcAccount[currencyId]"));
        if (!d.method.currencyIds.contains(d.srcCurrency)) throw new Fail(d.method.name + " does not take this currency");
        d.dst = client.accounts.get(c.f("dstAccount[number]"));
        if (d.dst == null) throw new Fail("Choose one of your accounts");
        if (d.dst.currencyId != num(c.f("dstAccount[currencyId]")) || d.dst.methodId != num(c.f("dstAccount[data][methodId]"))
                || !d.dst.type.equals(c.f("dstAccount[type]")))
            throw new Fail("The details of account " + d.dst.number + " do not match");
        return d;
    }

    private MockResponse calculate(Ctx c, Client client) throws Fail {
        Deposit d = form(c, client);
        if (c.has("srcAmount") == c.has("dstAmount")) throw new Fail("Send either the amount to pay or the amount to credit");
        boolean fromSrc = c.has("srcAmount");
        BigDecimal amount = amount(fromSrc ? c.f("srcAmount") : c.f("dstAmount"), true);
        compute(d, amount, fromSrc);
        String srcLabel = CURRENCIES.get(d.srcCurrency), dstLabel = CURRENCIES.get(d.dst.currencyId);
        BigDecimal perDst = usd.get(d.dst.currencyId).divide(usd.get(d.srcCurrency), 4, RoundingMode.HALF_UP);
        String description = d.fixed ? "Commission (minimum): " + money(d.commission) + " " + srcLabel
                : "Commission " + plain(d.method.percent) + "%: " + money(d.commission) + " " + srcLabel;
        JsonObject commission = o("commissionValue", d.commission.floatValue(), "commissionCurrency", srcLabel,
                "convertRateCommission", null, "commissionDescription", description,
                "commissionAttributes", o("isFixed", d.fixed, "precision", 2));
        return json(o("success", true, "data", o("srcAmount", money(d.src), "dstAmount", money(d.dst_),
                "isExternalExists", false, "convertRateAmount", plain(perDst),
                "convertRateAmountPair", "1 " + dstLabel + " = " + plain(perDst) + " " + srcLabel,
                "commissions", arr(commission))));
    }

    /** Fills the other amount and the commission by the method's rule. */
    private void compute(Deposit d, BigDecimal amount, boolean fromSrc) {
        BigDecimal zero = BigDecimal.ZERO.setScale(2);
        BigDecimal p = d.method.percent.divide(new BigDecimal(100), 10, RoundingMode.HALF_UP);
        BigDecimal rate = usd.get(d.srcCurrency).divide(usd.get(d.dst.currencyId), 12, RoundingMode.HALF_UP);
        BigDecimal min = d.method.minCommissionUsd.divide(usd.get(d.srcCurrency), 2, RoundingMode.UP);
        d.fixed = false;
        if (amount.signum() == 0) { d.src = zero; d.dst_ = zero; d.commission = zero; return; }
        if (fromSrc) {
            d.src = amount;
            BigDecimal c = amount.multiply(p).setScale(2, RoundingMode.HALF_UP);
            if (c.compareTo(min) < 0) { c = min; d.fixed = true; }
            if (c.compareTo(amount) > 0) c = amount;
            d.commission = c;
            d.dst_ = amount.subtract(c).multiply(rate).setScale(2, RoundingMode.DOWN);
        } else {
            d.dst_ = amount;
            BigDecimal net = amount.divide(rate, 2, RoundingMode.UP);
            BigDecimal src = net.divide(BigDecimal.ONE.subtract(p), 2, RoundingMode.UP);
            if (src.subtract(net).compareTo(min) < 0) { src = net.add(min); d.fixed = true; }
            d.src = src;
            d.commission = src.subtract(net);
        }
    }

    /** A deposit with both amounts checked: limits and the rule from one side. */
    private Deposit checked(Ctx c, Client client) throws Fail {
        Deposit d = form(c, client);
        BigDecimal src = amount(c.f("srcAmount"), false), dst = amount(c.f("dstAmount"), false);
        if (src.signum() <= 0 || dst.signum() <= 0) throw new Fail("Enter an amount greater than zero");
        String label = CURRENCIES.get(d.srcCurrency);
        BigDecimal unit = usd.get(d.srcCurrency);
        BigDecimal min = d.method.minAmountUsd.divide(unit, 2, RoundingMode.UP), max = d.method.maxAmountUsd.divide(unit, 2, RoundingMode.DOWN);
        if (src.compareTo(min) < 0 || src.compareTo(max) > 0)
            throw new Fail("The amount must be from " + money(min) + " to " + money(max) + " " + label);
        compute(d, src, true);
        if (d.dst_.compareTo(dst) != 0) {
            compute(d, dst, false);
            if (d.src.compareTo(src) != 0) throw new Fail("The amounts have changed: calculate them again");
        }
        return d;
    }

    private MockResponse validate(Ctx c, Client client) throws Fail {
        Deposit d = checked(c, client);
        preps.get(c.f("paymentToken")).validated = d;
        return json(o("success", true, "code", 0));
    }

    private MockResponse order(Ctx c, Client client) throws Fail {
        Deposit d = checked(c, client);
        Prep prep = preps.get(c.f("paymentToken"));
        prep.validated = d;
        Transfer t = newDeposit(client, d, c.f("srcAccount[data][payment_system_account_number]"), prep.token);
        String redirect = webUrl() + "/" + c.locale + "/payments/transfers/?transfer_type=deposit";
        JsonObject fields;
        if (CARD.equals(d.method.alias)) {
            t.paymentId = String.valueOf(t.id);
            long minor = d.src.movePointRight(2).longValueExact();
            String currency = CURRENCIES.get(d.srcCurrency), description = "Deposit to account " + d.dst.number;
            fields = o("projectId", projectId, "paymentId", t.paymentId, "paymentAmount", minor, "paymentCurrency", currency,
                    "paymentDescription", description, "customerId", client.login,
                    "signature", WeldazaGateway.signOrder(projectSecret, projectId, t.paymentId, minor, currency, description, client.login));
        } else {
            fields = o("transfer_id", t.id, "gateway", "rbkmoney", "gatewayMerchantId", gatewayMerchantId, "tokenizationType", "PAYMENT_GATEWAY",
                    "cardClass", arr("CARD_CLASS_CREDIT", "CARD_CLASS_DEBIT", "CARD_CLASS_PREPAID"),
                    "allowedPaymentMethods", arr("CARD", "TOKENIZED_CARD"), "allowedCardNetworks", arr("MASTERCARD", "VISA"));
        }
        return json(o("success", true, "data", o("warnings", new JsonArray(), "serverFields",
                o("fields", fields, "redirectUrl", redirect, "redirectMethod", "GET", "callbackUrl", null))));
    }

    private Transfer newDeposit(Client client, Deposit d, String srcNumber, String prepToken) {
        Transfer t = new Transfer(nextTransfer++, client.login, "deposit", d.method, srcNumber, d.srcCurrency, d.dst,
                d.src, d.dst_, d.commission, "CREATED", now());
        t.dateModified = t.dateCreate;
        t.prepToken = prepToken;
        transfers.put(t.id, t);
        return t;
    }

    private MockResponse transferCreate(Ctx c, Client client) throws Fail {
        Prep p = preps.get(c.f("paymentToken"));
        if (p == null || !p.client.equals(client.login) || System.currentTimeMillis() - p.issued > tokenTtlSeconds * 1000)
            throw new Fail("The payment form is out of date: open the deposit again");
        if (!GOOGLE_PAY.equals(c.f("paymentMethod")) || !methods.get(GOOGLE_PAY).enabled) throw new Fail("This payment method takes no wallet token");
        JsonObject data;
        try {
            data = new JsonParser().parse(c.f("additionalData[transaction_payment_token]")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("The Google Pay data could not be read");
        }
        JsonObject token = obj(data, "paymentMethodToken"), card = obj(data, "cardInfo");
        String tokenText = str(token, "token"), network = str(card, "cardNetwork").toUpperCase(Locale.US);
        if (!"PAYMENT_GATEWAY".equals(str(token, "tokenizationType")) || tokenText.isEmpty()) throw new Fail("Google Pay gave no payment token");
        if (!network.equals("VISA") && !network.equals("MASTERCARD")) throw new Fail("Only Visa and Mastercard cards are taken");
        if (usedGooglePayTokens.contains(tokenText)) throw new Fail("This Google Pay payment was already made");
        Transfer t = null;
        for (Transfer x : transfers.values())
            if (p.token.equals(x.prepToken) && GOOGLE_PAY.equals(x.methodAlias) && "CREATED".equals(x.status)) t = x;
        if (t == null) {
            if (p.validated == null || !GOOGLE_PAY.equals(p.validated.method.alias)) throw new Fail("Check the amount first");
            t = newDeposit(client, p.validated, "", p.token);
        }
        usedGooglePayTokens.add(tokenText);
        t.googlePayToken = tokenText;
        credit(t);
        return json(o("success", true, "data", o("transferId", String.valueOf(t.id))));
    }

    // ---------------------------------------------------------------- settling

    private void settleAll() {
        if (gateway == null) return;
        for (Transfer t : transfers.values()) {
            if (t.paymentId == null || !("CREATED".equals(t.status) || "IN_PROCESSING".equals(t.status))) continue;
            WeldazaGateway.Payment gp = gateway.payment(t.paymentId);
            if (gp == null || gp.projectId != projectId) continue;
            if (gp.sum != t.src.movePointRight(2).longValue() || !CURRENCIES.get(t.srcCurrencyId).equals(gp.currency)) {
                decline(t, "The payment does not match the order");
            } else if ("success".equals(gp.status)) {
                credit(t);
            } else if ("error".equals(gp.status) || ("decline".equals(gp.status) && !gp.newAttemptAvailable())) {
                decline(t, gp.reason);
            } else if (!"new".equals(gp.status) && !"IN_PROCESSING".equals(t.status)) {
                t.status = "IN_PROCESSING";
                t.dateModified = now();
            }
        }
    }

    private void credit(Transfer t) {
        if (t.credited) return;
        t.credited = true;
        t.status = "ACHIEVED";
        t.datePayment = now();
        t.dateModified = t.datePayment;
        t.dst.balance = t.dst.balance.add(t.dstAmount);
        if (creditListener != null) creditListener.accept(t.dst.number, t.dstAmount);
    }

    private void decline(Transfer t, String reason) {
        if (t.credited) return;
        t.status = "DECLINED";
        t.reason = reason;
        t.dateModified = now();
    }

    // ---------------------------------------------------------------- cards, history, documents, tokens

    private MockResponse cardList(Client client) {
        JsonArray list = new JsonArray();
        for (Card card : client.cards)
            list.add(o("cardId", card.id, "cardMask", card.masked(), "cardHolder", card.holder, "isExpired", card.expired()));
        return json(o("success", true, "data", list));
    }

    private MockResponse cardRemove(Ctx c, Client client) {
        for (Iterator<Card> it = client.cards.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(c.f("cardId"))) { it.remove(); return json(o("success", true)); }
        }
        return json(o("success", false, "error", "card_not_found", "text", "There is no such card"));
    }

    private MockResponse history(Ctx c, Client client) {
        String account = c.f("account");
        int perPage = num(c.f("perPage"));
        if (perPage < 1 || perPage > 100) perPage = 10;
        int page = Math.max(1, num(c.f("page")));
        List<Transfer> list = new ArrayList<>();
        for (Transfer t : transfers.values())
            if (t.client.equals(client.login) && (account.isEmpty() || account.equals(t.dst.number) || account.equals(t.srcNumber))) list.add(t);
        list.sort((a, b) -> a.dateCreate.equals(b.dateCreate) ? Long.compare(b.id, a.id) : b.dateCreate.compareTo(a.dateCreate));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) {
            Transfer t = list.get(i);
            boolean out = !"deposit".equals(t.type);
            items.add(o("id", t.id, "isPamm", false, "dateCreate", t.dateCreate, "datePayment", t.datePayment,
                    "dateModified", t.dateModified, "amount", money(t.src), "currencyCode", CURRENCIES.get(t.srcCurrencyId),
                    "srcType", out ? t.dst.type : t.methodAlias, "srcName", out ? t.dst.frontName + " " + t.dst.number : t.methodName,
                    "srcNumber", t.srcNumber, "dstType", out ? t.type : t.dst.type,
                    "dstName", out ? t.type.substring(0, 1).toUpperCase(Locale.US) + t.type.substring(1) : t.dst.frontName + " " + t.dst.number,
                    "dstNumber", out ? "" : t.dst.number, "status", t.status, "transferType", t.type,
                    "isTransferRepeatable", !out && "ACHIEVED".equals(t.status)));
        }
        return json(o("items", items, "totalCount", list.size(), "perPage", perPage,
                "pages", (list.size() + perPage - 1) / perPage, "page", page));
    }

    private MockResponse upload(RecordedRequest rq, Client client) {
        String type = rq.getHeader("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return json(o("success", false, "error", "file_missing", "text", "Send the document as multipart/form-data"));
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String docType = null, fileName = null, fileType = null;
        byte[] file = null;
        for (Object[] part : multipart(rq.getBody().clone().readByteArray(), boundary)) {
            String headers = (String) part[0], name = attr(headers, "name");
            if ("document".equals(name)) docType = new String((byte[]) part[1], StandardCharsets.UTF_8).trim();
            else if ("files[]".equals(name) || "files".equals(name)) {
                file = (byte[]) part[1];
                fileName = attr(headers, "filename");
                for (String line : headers.split("\r\n"))
                    if (line.toLowerCase(Locale.US).startsWith("content-type:")) fileType = line.substring(13).trim();
            }
        }
        if (!"passport".equals(docType) && !"bank_card".equals(docType))
            return json(o("success", false, "error", "document_type_invalid", "text", "The document must be passport or bank_card"));
        if (file == null || file.length == 0) return json(o("success", false, "error", "file_missing", "text", "Attach the picture"));
        if (file.length > maxUploadBytes) return json(o("success", false, "error", "file_too_large", "text", "The picture is too large"));
        if (file.length < 4 || (file[0] & 0xff) != 0xFF || (file[1] & 0xff) != 0xD8 || (file[2] & 0xff) != 0xFF)
            return json(o("success", false, "error", "file_not_jpeg", "text", "The picture must be a JPEG"));
        Document d = new Document(nextDocument++, client.login, docType, fileName, fileType, file, jpegSize(file), now());
        documents.add(d);
        return json(o("success", true, "data", o("documentId", arr(d.id))));
    }

    private MockResponse authToken(Client client) {
        WebToken t = new WebToken(hex(20), client.login, System.currentTimeMillis());
        webTokens.put(t.token, t);
        return json(o("success", true, "token", t.token));
    }

    private MockResponse tokenLogin(Ctx c) {
        WebToken t = webTokens.get(c.f("authToken"));
        if (t == null || t.used || System.currentTimeMillis() - t.issued > webTokenTtlSeconds * 1000)
            return html(403, "Link expired", "<p>This login link is invalid or was already used.</p>");
        String success = c.f("successUrl");
        if (!success.startsWith("http://") && !success.startsWith("https://"))
            return html(400, "Bad link", "<p>The link names no page to open.</p>");
        t.used = true;
        String session = hex(16);
        webSessions.put(session, t.client);
        if (c.has("transfer_type") && !success.contains("?")) success += "?transfer_type=" + c.f("transfer_type");
        return new MockResponse().setResponseCode(302).setHeader("Location", success)
                .addHeader("Set-Cookie", WEB_COOKIE + "=" + session + "; Path=/; HttpOnly").setBody("");
    }

    private MockResponse transfersPage(Ctx c) {
        String login = null;
        for (String header : c.rq.getHeaders().values("Cookie"))
            for (String part : header.split(";"))
                if (part.trim().startsWith(WEB_COOKIE + "=")) login = webSessions.get(part.trim().substring(WEB_COOKIE.length() + 1));
        if (login == null || !clients.containsKey(login)) return html(401, "Log in", "<p>Please log in to your account.</p>");
        settleAll();
        String kind = c.f("transfer_type");
        String title = "withdrawal".equals(kind) ? "Withdrawal" : "internal".equals(kind) ? "Transfer between accounts" : "Deposit";
        StringBuilder body = new StringBuilder("<p>Client ").append(escape(login)).append("</p><ul>");
        for (Account a : clients.get(login).accounts.values())
            body.append("<li>").append(escape(a.frontName + " " + a.number)).append(": ").append(money(a.balance)).append(' ')
                    .append(CURRENCIES.get(a.currencyId)).append("</li>");
        return html(200, title, body.append("</ul>").toString());
    }

    // ---------------------------------------------------------------- Payture

    private MockResponse paytureAdd(Ctx c) {
        Map<String, String> data = new HashMap<>();
        for (String pair : c.f("DATA").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) data.put(pair.substring(0, eq).trim().toLowerCase(Locale.US), pair.substring(eq + 1).trim());
        }
        String login = data.getOrDefault("vwuserlgn", "");
        Client client = clients.get(login);
        String error = null, pan = data.getOrDefault("cardnumber", "").replace(" ", "");
        String holder = data.getOrDefault("cardholder", ""), cvv = data.getOrDefault("securecode", "");
        int month = num(data.getOrDefault("emonth", "")), year = num(data.getOrDefault("eyear", ""));
        Calendar now = Calendar.getInstance();
        if (!VWID.equals(c.f("VWID")) || client == null || !client.cardPassword.equals(data.get("vwuserpsw"))) error = "ACCESS_DENIED";
        else if (holder.replaceAll("[^\\p{L}]", "").length() < 2 || !holder.matches("[\\p{L} .'-]+")) error = "WRONG_CARD_INFO";
        else if (!pan.matches("\\d{13,19}") || !luhn(pan)) error = "WRONG_PAN";
        else if (month < 1 || month > 12 || !data.getOrDefault("eyear", "").matches("\\d{2}")
                || 2000 + year < now.get(Calendar.YEAR) || (2000 + year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1))
            error = "WRONG_EXPIRE_DATE";
        else if (!cvv.matches(pan.startsWith("34") || pan.startsWith("37") ? "\\d{4}" : "\\d{3}")) error = "WRONG_CVV";
        else for (Card card : client.cards) if (card.pan.equals(pan)) error = "DUPLICATE_CARD";
        String xml;
        if (error != null) {
            xml = "<Add VWUserLgn=\"" + escape(login) + "\" Success=\"False\" ErrCode=\"" + error + "\"/>";
        } else {
            Card card = addCard(login, pan, month, year, holder);
            xml = "<Add VWUserLgn=\"" + escape(login) + "\" Success=\"True\" CardName=\"" + card.masked() + "\" CardId=\"" + card.id + "\"/>";
        }
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=utf-8")
                .setBody("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml);
    }

    // ---------------------------------------------------------------- helpers

    private Account account(String number) {
        for (Client c : clients.values()) if (c.accounts.containsKey(number)) return c.accounts.get(number);
        return null;
    }

    /** An amount as the form sends it; null or "" is 0 when allowed. */
    static BigDecimal amount(String raw, boolean emptyIsZero) throws Fail {
        String s = raw == null ? "" : raw.replaceAll("[\\s\\u00A0\\u2007\\u202F]", "").replace(',', '.');
        if (s.isEmpty() && emptyIsZero) return BigDecimal.ZERO.setScale(2);
        if (!s.matches("\\d+(\\.\\d{0,2})?")) throw new Fail("Enter the amount as a number with at most two decimals");
        return new BigDecimal(s.endsWith(".") ? s + "0" : s).setScale(2, RoundingMode.HALF_UP);
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The parts of a multipart body: {headers text, content bytes}. */
    static List<Object[]> multipart(byte[] body, String boundary) {
        List<Object[]> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8).trim();
            parts.add(new Object[]{headers, Arrays.copyOfRange(body, headersEnd + 4, next)});
            pos = next + 2;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + java.util.regex.Pattern.quote(name) + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Width and height from a JPEG's frame header, or 0s. */
    static int[] jpegSize(byte[] j) {
        int i = 2;
        while (i + 9 < j.length) {
            if ((j[i] & 0xff) != 0xFF) { i++; continue; }
            int marker = j[i + 1] & 0xff;
            if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) { i += 2; continue; }
            int len = ((j[i + 2] & 0xff) << 8) | (j[i + 3] & 0xff);
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
                return new int[]{((j[i + 7] & 0xff) << 8) | (j[i + 8] & 0xff), ((j[i + 5] & 0xff) << 8) | (j[i + 6] & 0xff)};
            i += 2 + len;
        }
        return new int[]{0, 0};
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String plain(BigDecimal v) {
        BigDecimal s = v.stripTrailingZeros();
        return (s.scale() < 0 ? s.setScale(0) : s).toPlainString();
    }

    static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(el(item));
        return a;
    }

    static MockResponse json(JsonElement body) { return json(200, body); }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    static MockResponse html(int code, String title, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    /** Runs the stand-in alone until the process is stopped, with client 1001 (no login needed). */
    public static void main(String[] args) throws Exception {
        PaymentServer pay = new PaymentServer();
        pay.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Client c = pay.addClient("1001");
        System.out.println("bali.sdk.account.url=" + pay.url());
        System.out.println("alrevo.payture.url=" + pay.paytureUrl());
        System.out.println("bali.web.url=" + pay.webUrl());
        System.out.println("client 1001, accounts " + c.accounts.keySet() + ", card password " + c.cardPassword);
        Thread.currentThread().join();
    }
}
