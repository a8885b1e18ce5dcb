/*
 * Stand-in for the payment gateway behind the payment-page SDK com.weldaza.sdk, used by the tests
 * and by the start command (not a canned mock): one MockWebServer on localhost serves the JSON API,
 * the 3-D Secure ACS page and term URL, the payment systems' pages, images and the payment socket.
 * It keeps projects, sessions, payments and saved cards, and computes every answer from the requests.
 *
 * Start:  WeldazaGateway gate = new WeldazaGateway(); gate.start();
 *         System.setProperty("weldaza.api.url", gate.url());          // read by ECMPActivity.buildIntent
 *         System.setProperty("weldaza.socket.url", gate.socketUrl());
 *   alone: java -cp <test classpath> stubs.weldaza.WeldazaGateway [port]
 *
 * API (POST, JSON body, under url() = http://localhost:<port>/v1/; every answer has "status"
 * success|error and "message" on error, errors with HTTP 400/404/409):
 *   init                {general{project_id,payment_id,signature}, payment{amount,currency,description},
 *                        customer{id}, action, token, language_code, region_code, receipt_data, recurring, ...}
 *                       -> {sid, payment (existing payment of this id or null), paymentMethods, savedAccounts,
 *                           translations (language_code, else "en"), cardTypes, secureLogos}
 *   status              {sid} -> {payment}
 *   card/<sale|auth|tokenize|verify>[-saved|-token]  {sid, payment_id, action, card{..}, customer{..}, ...}
 *   <method code>/sale  {sid, method, customer{..}, bank_id, receipt_data}
 *   clarification       {sid, fields{..}}      account/remove {sid, account_id}
 *   socket ws://localhost:<port>/ws: the client sends {request_id, project_id, payment_id}; the server
 *   answers with the payment's state and then every change: {request_id, project_id, payment_id, status, payment}.
 *
 * Signature (what a host's backend computes): the order's parameters with a non-empty value, named
 * project_id, payment_id, payment_amount, payment_currency, payment_description, customer_id,
 * region_code, action (left out when it is the default "sale"), token, receipt_data; sorted by name,
 * written "name:value" joined by ";" (with "\", ":" and ";" in values escaped by "\"); then
 * Base64(HMAC-SHA512(project secret, that text)). Project DEFAULT_PROJECT_ID has DEFAULT_SECRET.
 * language_code, recurring, device and location are not signed.
 *
 * Rules. A payment goes: processing -> [awaiting_3ds_result] -> [awaiting_clarification]
 * -> [awaiting_redirect_result] -> processing -> success | decline | error; each step is taken
 * settleMillis (default 300 ms) after the request that led to it.
 *  Card (last four digits of the PAN): 0002 decline "Insufficient funds" (new attempt allowed);
 *   0010 decline "Do not honour" (none); 0119 error "Processing error"; 3220 asks for 3-D Secure;
 *   3063 asks for 3-D Secure at an issuer whose ACS page does not load (the connection is dropped);
 *   0036 asks for AVS data (avs_data.avs_post_code, avs_data.avs_street_address) unless the customer
 *   part holds both; any other number succeeds. E.g. 4242424242424242, 5555555555554444,
 *   378282246310005 (amex, 4-digit CVV), 4000000000000002, 4000000000000010, 4000000000000119,
 *   4000000000003220, 4000000000003063, 4000000000000036.
 *  Amount (minor units): sale/auth from 500000 ask for 3-D Secure with any card; above 10000000
 *   decline "Amount over the limit" (none). An expired card declines "Expired card" (none).
 *  A request is refused (error, payment unchanged) for: an unknown session, an action other than the
 *   signed one, a bad PAN (12-19 digits, Luhn), month/year, empty holder, CVV not 3 digits (4 for
 *   amex), an unknown saved account or token, tokenize without a customer id, a payment already paid
 *   or in progress, or a decline with no new attempt (at most 3 attempts per payment).
 *  3-D Secure: the ACS page (acs_url, form PaReq/MD/TermUrl) posts PaRes Y (confirm) or N (refuse) with
 *   MD to term_url; N declines "3-D Secure authentication failed" (new attempt allowed).
 *  Saving: tokenize, or a new-card sale/auth with card.save and a customer id, saves the card on
 *   success (token "tok_..." in the payment and in savedAccounts of that customer).
 *  APS (sale or auth): the method must be one of the project's, with its required customer fields filled and, for
 *   bank lists, one of its banks. qiwi, yandexMoney, skrill-wallet, mcash, boost, doku and the bank
 *   lists wait for the payment system's page (redirect_info: a bare URL, a GET or a POST object); its
 *   Pay / Cancel buttons go to /v1/complete-redirect (Cancel declines "Cancelled by the customer").
 *   neteller: account = email or 12 digits, security code = 6 digits, "000000" declines
 *   "Wrong security code"; from 500000 it asks for identify_doc_number first. bigccash stays
 *   processing with a voucher (customer_name, valid_date, qr_code, barcode_link, barcode_number)
 *   until payVoucher.
 *
 * Test API: start()/start(port)/shutdown(), url(), socketUrl(), origin(), sign(ECMPPaymentInfo),
 * static sign(secret, params)/signOrder(...), project(id)/addProject(id, secret) (mutable methods
 * and translations), payment(id)/payments(), savedAccounts(project, customer), addSavedCard(...),
 * confirm3ds(paymentId, ok), completeRedirect(paymentId, paid), payVoucher(paymentId),
 * setSettleMillis(ms), calls() (the API endpoints called, in order).
 */
package stubs.weldaza;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static stubs.Wire.png;

public class WeldazaGateway {

    public static final int DEFAULT_PROJECT_ID = 627;
    public static final String DEFAULT_SECRET = "weldaza-stand-in-secret";
    public static final long THREE_DS_AMOUNT = 500000, AMOUNT_LIMIT = 10000000;
    public static final int MAX_ATTEMPTS = 3;
    static final List<String> ACTIONS = Arrays.asList("sale", "auth", "tokenize", "verify");
    static final List<String> FINAL = Arrays.asList("success", "decline", "error");
    static final String[][] BRANDS = {{"mir", "2200-2204"}, {"amex", "34", "37"},
            {"diners_club", "300-305", "3095", "36", "38-39"}, {"discover", "6011", "622126-622925", "644-649", "65"},
            {"mastercard", "51-55", "2221-2720"}, {"visa", "4"}, {"maestro", "50", "56-69"}};

    /** A merchant project: its signing secret, the methods it offers (init's paymentMethods, "{origin}"
     * stands for the server's address) and its texts by language. Tests may change both. */
    public static class Project {
        public final int id;
        public final String secret;
        public final JsonObject methods;
        public final Map<String, Map<String, String>> translations;

        Project(int id, String secret) {
            this.id = id;
            this.secret = secret;
            this.methods = WeldazaGatewayData.methods();
            this.translations = WeldazaGatewayData.translations();
        }
    }

    /** A saved card of a customer; pan stays on the server. */
    public static class SavedAccount {
        public final long id;
        public final int projectId;
        public final String customerId, pan, holder, token, brand;
        public final int month, year;

        SavedAccount(long id, int projectId, String customerId, String pan, int month, int year, String holder, String token) {
            this.id = id; this.projectId = projectId; this.customerId = customerId; this.pan = pan;
            this.month = month; this.year = year; this.holder = holder; this.token = token; this.brand = brand(pan);
        }

        public String masked() {
            return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
        }
    }

    /** A payment as the gateway keeps it; status and history show where it went. */
    public static class Payment {
        public final String id;
        public final int projectId;
        public final String currency;
        public final long sum;
        public final List<String> history = new CopyOnWriteArrayList<>();
        public volatile String status = "new", method = "", type = "purchase", token, reason, requestId;
        public volatile int attempts;
        public volatile SavedAccount account;          // card paid with (saved or new)
        public volatile String accountNumber;          // APS account
        String pan, holder, customerId, uniqueKey, outcome;
        int month, year;
        boolean saveCard, retry, need3ds, threeDsDone, clarified, redirect, redirectDone, voucher, voucherPaid;
        JsonObject customer = new JsonObject();
        String[] clarify;
        final String date = iso(new Date());

        Payment(String id, int projectId, long sum, String currency) {
            this.id = id; this.projectId = projectId; this.sum = sum; this.currency = currency;
        }

        public boolean newAttemptAvailable() {
            return "decline".equals(status) && retry && attempts < MAX_ATTEMPTS;
        }
    }

    static class Session {
        String sid, paymentId, customerId, action, language, description;
        Project project;
        long amount;
        String currency;
    }

    static class GatewayError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        GatewayError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Kept so that its level holds: MockWebServer logs every request at INFO. */
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "weldaza-gateway-clock");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Project> projects = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private final List<SavedAccount> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, List<WebSocket>> sockets = new ConcurrentHashMap<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile long settleMillis = 300;
    private long nextAccountId = 103811;

    public WeldazaGateway() {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
        addProject(DEFAULT_PROJECT_ID, DEFAULT_SECRET);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    // ---------------------------------------------------------------- test API

    public void start() throws IOException { server.start(); }
    public void start(int port) throws IOException { server.start(port); }

    public void shutdown() throws IOException {
        clock.shutdownNow();
        server.shutdown();
    }

    public String origin() { return "http://" + server.getHostName() + ":" + server.getPort(); }
    public String url() { return origin() + "/v1/"; }
    public String socketUrl() { return "ws://" + server.getHostName() + ":" + server.getPort() + "/ws"; }
    public void setSettleMillis(long millis) { settleMillis = millis; }
    public List<String> calls() { return new ArrayList<>(calls); }
    public Project project(int id) { return projects.get(id); }
    public Payment payment(String id) { return payments.get(id); }
    public Map<String, Payment> payments() { return new TreeMap<>(payments); }

    public Project addProject(int id, String secret) {
        Project project = new Project(id, secret);
        projects.put(id, project);
        return project;
    }

    public List<SavedAccount> savedAccounts(int projectId, String customerId) {
        List<SavedAccount> result = new ArrayList<>();
        for (SavedAccount a : accounts) {
            if (a.projectId == projectId && a.customerId.equals(customerId)) result.add(a);
        }
        return result;
    }

    public synchronized SavedAccount addSavedCard(int projectId, String customerId, String pan, int month, int year, String holder) {
        SavedAccount account = new SavedAccount(nextAccountId++, projectId, customerId, pan.replaceAll("\\D", ""),
                month, year, holder, "tok_" + hex(12));
        accounts.add(account);
        return account;
    }

    /** The signature a host computes for an ECMPPaymentInfo (read through its getters). */
    public String sign(Object paymentInfo) {
        try {
            Object action = paymentInfo.getClass().getMethod("getActionType").invoke(paymentInfo);
            int projectId = ((Number) get(paymentInfo, "getProjectId")).intValue();
            Project project = projects.get(projectId);
            if (project == null) throw new IllegalArgumentException("Unknown project " + projectId);
            return sign(project.secret, orderParams(projectId, (String) get(paymentInfo, "getPaymentId"),
                    ((Number) get(paymentInfo, "getPaymentAmount")).longValue(), (String) get(paymentInfo, "getPaymentCurrency"),
                    (String) get(paymentInfo, "getPaymentDescription"), (String) get(paymentInfo, "getCustomerId"),
                    (String) get(paymentInfo, "getRegionCode"), action != null ? action.toString().toLowerCase(Locale.US) : null,
                    (String) get(paymentInfo, "getToken"), (String) get(paymentInfo, "getReceiptData")));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a payment info: " + paymentInfo, e);
        }
    }

    /** What a merchant backend signs for a plain sale order. */
    public static String signOrder(String secret, int projectId, String paymentId, long amount, String currency,
                                   String description, String customerId) {
        return sign(secret, orderParams(projectId, paymentId, amount, currency, description, customerId, null, null, null, null));
    }

    public static String sign(String secret, Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || e.getValue().toString().isEmpty()) continue;
            if (text.length() > 0) text.append(';');
            text.append(e.getKey()).append(':').append(e.getValue().toString().replace("\\", "\\\\").replace(":", "\\:").replace(";", "\\;"));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> orderParams(int projectId, String paymentId, long amount, String currency, String description,
                                           String customerId, String regionCode, String action, String token, String receipt) {
        Map<String, Object> p = new TreeMap<>();
        p.put("project_id", projectId);
        p.put("payment_id", paymentId);
        p.put("payment_amount", amount);
        p.put("payment_currency", currency);
        p.put("payment_description", description);
        p.put("customer_id", customerId);
        p.put("region_code", regionCode);
        p.put("action", "sale".equals(action) ? null : action);
        p.put("token", token);
        p.put("receipt_data", receipt);
        return p;
    }

    /** What the ACS page does on Confirm (true) or Cancel (false). */
    public synchronized void confirm3ds(String paymentId, boolean confirmed) {
        Payment p = expectStatus(paymentId, "awaiting_3ds_result");
        p.threeDsDone = true;
        if (!confirmed) decline(p, "3-D Secure authentication failed", true);
        step(p);
    }

    /** What the payment system's page does on Pay (true) or Cancel (false). */
    public synchronized void completeRedirect(String paymentId, boolean paid) {
        Payment p = expectStatus(paymentId, "awaiting_redirect_result");
        p.redirectDone = true;
        if (!paid) decline(p, "Cancelled by the customer", true);
        step(p);
    }

    /** The customer pays the BigC voucher at a store. */
    public synchronized void payVoucher(String paymentId) {
        Payment p = expectStatus(paymentId, "processing");
        if (!p.voucher) throw new GatewayError(409, "Payment " + paymentId + " has no voucher");
        p.voucherPaid = true;
        step(p);
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        try {
            if (path.equals("/ws")) return new MockResponse().withWebSocketUpgrade(new SocketListener());
            if (path.endsWith(".png")) return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(image(path)));
            Map<String, String> form = form(request);
            synchronized (this) {
                switch (path) {
                    case "/acs": return byMd(nz(form.get("MD"))).pan.endsWith("3063")
                            ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) : html(acsPage(form));
                    case "/3ds/term": return html(term(form));
                    case "/aps/page": return html(apsPage(form));
                    case "/v1/complete-redirect": return html(redirectDone(form));
                    case "/privacy-policy": return html("<h1>Privacy policy</h1><p>The payment stand-in keeps test data in memory only.</p>");
                    default:
                        if (!path.startsWith("/v1/")) throw new GatewayError(404, "Not found: " + path);
                        String endpoint = path.substring(4);
                        calls.add(endpoint);
                        JsonElement body = new JsonParser().parse(request.getBody().readUtf8());
                        if (!body.isJsonObject()) throw new GatewayError(400, "A JSON object is expected");
                        return json(200, api(endpoint, body.getAsJsonObject()));
                }
            }
        } catch (GatewayError e) {
            JsonObject error = new JsonObject();
            error.addProperty("status", "error");
            error.addProperty("message", e.getMessage());
            return json(e.code, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("status", "error");
            error.addProperty("message", "Bad request: " + e);
            return json(400, error);
        }
    }

    private JsonObject api(String endpoint, JsonObject body) {
        switch (endpoint) {
            case "init": return init(body);
            case "status": return ok("payment", paymentJson(payments.get(session(body).paymentId)));
            case "clarification": return clarification(body);
            case "account/remove": return removeAccount(body);
        }
        if (endpoint.startsWith("card/")) return cardPay(endpoint.substring(5), body);
        if (endpoint.endsWith("/sale")) return apsPay(endpoint.substring(0, endpoint.length() - 5), body);
        throw new GatewayError(404, "Unknown endpoint " + endpoint);
    }

    // ---------------------------------------------------------------- API calls

    private JsonObject init(JsonObject body) {
        JsonObject general = obj(body, "general"), order = obj(body, "payment");
        int projectId = general.has("project_id") ? general.get("project_id").getAsInt() : -1;
        Project project = projects.get(projectId);
        if (project == null) throw new GatewayError(400, "Unknown project " + projectId);
        Session s = new Session();
        s.project = project;
        s.paymentId = str(general, "payment_id");
        s.amount = order.has("amount") ? order.get("amount").getAsLong() : 0;
        s.currency = str(order, "currency");
        s.description = str(order, "description");
        s.customerId = str(obj(body, "customer"), "id");
        s.action = body.has("action") ? str(body, "action") : "sale";
        s.language = str(body, "language_code");
        String expected = sign(project.secret, orderParams(projectId, s.paymentId, s.amount, s.currency, s.description,
                s.customerId, str(body, "region_code"), s.action, str(body, "token"), str(body, "receipt_data")));
        String signature = str(general, "signature");
        if (signature == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) {
            throw new GatewayError(400, "Invalid signature");
        }
        if (s.paymentId == null || s.paymentId.isEmpty()) throw new GatewayError(400, "Payment id is required");
        if (!ACTIONS.contains(s.action)) throw new GatewayError(400, "Unknown action " + s.action);
        if (s.currency == null || !s.currency.matches("[A-Z]{3}")) throw new GatewayError(400, "Invalid currency");
        if (s.amount < 0 || (s.amount == 0 && (s.action.equals("sale") || s.action.equals("auth")))) throw new GatewayError(400, "Invalid amount");
        Payment existing = payments.get(s.paymentId);
        if (existing != null && (existing.projectId != projectId || existing.sum != s.amount || !existing.currency.equals(s.currency))) {
            throw new GatewayError(409, "Payment id " + s.paymentId + " is already used for another payment");
        }
        s.sid = hex(13);
        sessions.put(s.sid, s);

        JsonObject answer = ok("sid", s.sid);
        answer.add("payment", paymentJson(existing));
        answer.add("paymentMethods", new JsonParser().parse(project.methods.toString().replace("{origin}", origin())));
        JsonArray saved = new JsonArray();
        for (SavedAccount a : s.customerId == null ? Collections.<SavedAccount>emptyList() : savedAccounts(projectId, s.customerId)) {
            saved.add(accountJson(a));
        }
        answer.add("savedAccounts", saved);
        Map<String, String> texts = project.translations.get(s.language != null && project.translations.containsKey(s.language) ? s.language : "en");
        JsonObject translations = new JsonObject();
        for (Map.Entry<String, String> e : texts.entrySet()) translations.addProperty(e.getKey(), e.getValue().replace("{origin}", origin()));
        answer.add("translations", translations);
        JsonObject cardTypes = new JsonObject(), secureLogos = new JsonObject();
        for (String[] brand : BRANDS) cardTypes.addProperty(brand[0], origin() + "/card_icons/" + brand[0] + ".png");
        for (String logo : new String[]{"visa_secure", "mastercard_id_check", "pci_dss"}) secureLogos.addProperty(logo, origin() + "/secure_logos/" + logo + ".png");
        answer.add("cardTypes", cardTypes);
        answer.add("secureLogos", secureLogos);
        return answer;
    }

    private JsonObject cardPay(String kind, JsonObject body) {
        Session s = session(body);
        String[] parts = kind.split("-", 2);
        String action = parts[0], variant = parts.length > 1 ? parts[1] : "new";
        if (!ACTIONS.contains(action) || !Arrays.asList("new", "saved", "token").contains(variant)) {
            throw new GatewayError(404, "Unknown endpoint card/" + kind);
        }
        if (!action.equals(s.action)) throw new GatewayError(400, "The order was signed for " + s.action + ", not " + action);
        if (body.has("payment_id") && !s.paymentId.equals(str(body, "payment_id"))) throw new GatewayError(400, "payment_id does not match the session");
        JsonObject card = obj(body, "card");
        String pan, holder;
        int month, year;
        SavedAccount account = null;
        if (variant.equals("new")) {
            pan = nz(str(card, "pan")).replaceAll("\\D", "");
            holder = nz(str(card, "card_holder")).trim();
            month = card.has("month") ? card.get("month").getAsInt() : 0;
            year = card.has("year") ? card.get("year").getAsInt() : 0;
            if (pan.length() < 12 || pan.length() > 19 || !luhn(pan)) throw new GatewayError(400, "Invalid card number");
            if (month < 1 || month > 12 || year < 1000 || year > 9999) throw new GatewayError(400, "Invalid expiry date");
            if (holder.isEmpty()) throw new GatewayError(400, "Card holder is required");
        } else {
            for (SavedAccount a : accounts) {
                boolean match = variant.equals("saved") ? card.has("account_id") && a.id == card.get("account_id").getAsLong()
                        : a.token.equals(str(card, "token"));
                if (match && a.projectId == s.project.id && (s.customerId == null ? variant.equals("token") : a.customerId.equals(s.customerId))) account = a;
            }
            if (account == null) throw new GatewayError(400, variant.equals("saved") ? "Saved account not found" : "Token not found");
            pan = account.pan; holder = account.holder; month = account.month; year = account.year;
        }
        String cvv = nz(str(card, "cvv"));
        if (!cvv.matches("\\d{" + ("amex".equals(brand(pan)) ? 4 : 3) + "}")) throw new GatewayError(400, "Invalid CVV");
        boolean save = action.equals("tokenize") || (variant.equals("new") && card.has("save") && card.get("save").getAsBoolean());
        if (action.equals("tokenize") && s.customerId == null) throw new GatewayError(400, "A customer id is required to save a card");

        Payment p = newAttempt(s, "card", new String[]{"sale", "purchase", "auth", "auth", "tokenize", "tokenize", "verify", "verify"}, action);
        p.pan = pan; p.holder = holder; p.month = month; p.year = year; p.account = account;
        p.token = account != null ? account.token : null;
        p.saveCard = variant.equals("new") && save && s.customerId != null;
        p.customer = obj(body, "customer");
        String last4 = pan.substring(pan.length() - 4);
        boolean payment = action.equals("sale") || action.equals("auth");
        p.need3ds = last4.equals("3220") || last4.equals("3063") || (payment && p.sum >= THREE_DS_AMOUNT);
        JsonObject avs = obj(p.customer, "avs_data");
        if (last4.equals("0036") && (nz(str(avs, "avs_post_code")).isEmpty() || nz(str(avs, "avs_street_address")).isEmpty())) {
            p.clarify = new String[]{"avs_data.avs_post_code", "avs_data.avs_street_address"};
        }
        Calendar now = Calendar.getInstance();
        if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) decline(p, "Expired card", false);
        else if (payment && p.sum > AMOUNT_LIMIT) decline(p, "Amount over the limit", false);
        else if (last4.equals("0002")) decline(p, "Insufficient funds", true);
        else if (last4.equals("0010")) decline(p, "Do not honour", false);
        else if (last4.equals("0119")) { p.outcome = "error"; p.reason = "Processing error"; }
        return accepted(s, p);
    }

    private JsonObject apsPay(String code, JsonObject body) {
        Session s = session(body);
        JsonObject method = null;
        for (Map.Entry<String, JsonElement> e : s.project.methods.entrySet()) {
            if (code.equals(str(e.getValue().getAsJsonObject(), "code"))) method = e.getValue().getAsJsonObject();
        }
        if (method == null || code.equals("card")) throw new GatewayError(404, "Payment method " + code + " is not available");
        if (!s.action.equals("sale") && !s.action.equals("auth")) throw new GatewayError(400, code + " cannot " + s.action);
        JsonObject customer = obj(body, "customer");
        for (JsonElement f : method.has("customer_fields") ? method.getAsJsonArray("customer_fields") : new JsonArray()) {
            String name = str(f.getAsJsonObject(), "name");
            if ("true".equals(str(f.getAsJsonObject(), "required")) && nz(str(customer, name)).trim().isEmpty()) {
                throw new GatewayError(400, "Field " + name + " is required");
            }
        }
        String account = nz(str(customer, "email"));
        if (code.equals("neteller")) {
            account = nz(str(customer, "neteller_account_number"));
            if (!account.matches("\\d{12}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new GatewayError(400, "Invalid NETELLER account number");
            if (!nz(str(customer, "neteller_security_code")).matches("\\d{6}")) throw new GatewayError(400, "Invalid NETELLER security code");
        } else if (code.equals("qiwi")) {
            account = nz(str(customer, "qiwi_account_number"));
        }
        JsonArray banks = method.has("banks") ? method.getAsJsonArray("banks") : new JsonArray();
        if (banks.size() > 0) {
            boolean known = false;
            for (JsonElement b : banks) known |= body.has("bank_id") && b.getAsJsonObject().get("id").getAsInt() == body.get("bank_id").getAsInt();
            if (!known) throw new GatewayError(400, "Choose one of the banks of " + code);
        }
        Payment p = newAttempt(s, code, new String[]{"sale", "purchase", "auth", "auth"}, s.action);
        p.customer = customer;
        p.accountNumber = account;
        p.uniqueKey = hex(8);
        if (code.equals("neteller")) {
            if (p.sum >= THREE_DS_AMOUNT && nz(str(customer, "identify_doc_number")).isEmpty()) p.clarify = new String[]{"identify_doc_number"};
            if (nz(str(customer, "neteller_security_code")).equals("000000")) decline(p, "Wrong security code", true);
        } else if (code.equals("bigccash")) {
            p.voucher = true;
        } else {
            p.redirect = true;
        }
        if (body.has("bank_id")) p.customer.addProperty("bank_id", body.get("bank_id").getAsInt());
        return accepted(s, p);
    }

    private JsonObject clarification(JsonObject body) {
        Session s = session(body);
        Payment p = payments.get(s.paymentId);
        if (p == null || !"awaiting_clarification".equals(p.status)) throw new GatewayError(409, "The payment is not waiting for a clarification");
        JsonObject fields = obj(body, "fields");
        for (String name : p.clarify) {
            JsonObject holder = fields;
            String[] path = name.split("\\.");
            for (int i = 0; i < path.length - 1; i++) holder = obj(holder, path[i]);
            if (nz(str(holder, path[path.length - 1])).trim().isEmpty()) throw new GatewayError(400, "Field " + name + " is required");
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) p.customer.add(e.getKey(), e.getValue());
        p.clarified = true;
        step(p);
        return ok(null, null);
    }

    private JsonObject removeAccount(JsonObject body) {
        Session s = session(body);
        long id = body.has("account_id") ? body.get("account_id").getAsLong() : -1;
        for (SavedAccount a : accounts) {
            if (a.id == id && a.projectId == s.project.id && a.customerId.equals(s.customerId)) {
                accounts.remove(a);
                return ok(null, null);
            }
        }
        throw new GatewayError(400, "Saved account not found");
    }

    // ---------------------------------------------------------------- payment moves

    /** The payment of the session, new or again after a decline that allows a new attempt. */
    private Payment newAttempt(Session s, String method, String[] types, String action) {
        Payment p = payments.get(s.paymentId);
        if (p != null && "success".equals(p.status)) throw new GatewayError(409, "Payment " + p.id + " is already paid");
        if (p != null && !FINAL.contains(p.status)) throw new GatewayError(409, "Payment " + p.id + " is in progress");
        if (p != null && !p.newAttemptAvailable()) throw new GatewayError(409, "No new attempt is allowed for payment " + p.id);
        if (p == null) {
            p = new Payment(s.paymentId, s.project.id, s.amount, s.currency);
            payments.put(p.id, p);
        }
        for (int i = 0; i < types.length; i += 2) if (types[i].equals(action)) p.type = types[i + 1];
        p.method = method;
        p.customerId = s.customerId;
        p.attempts++;
        p.outcome = "success"; p.reason = null; p.retry = false; p.clarify = null; p.account = null; p.accountNumber = null; p.token = null;
        p.need3ds = p.threeDsDone = p.clarified = p.redirect = p.redirectDone = p.voucher = p.voucherPaid = p.saveCard = false;
        p.requestId = hex(20);
        return p;
    }

    private JsonObject accepted(Session s, Payment p) {
        setStatus(p, "processing");
        schedule(p);
        JsonObject general = new JsonObject(), request = new JsonObject();
        general.addProperty("project_id", p.projectId);
        general.addProperty("payment_id", p.id);
        Map<String, Object> signed = new TreeMap<>();
        signed.put("project_id", p.projectId);
        signed.put("payment_id", p.id);
        general.addProperty("signature", sign(s.project.secret, signed));
        request.add("general", general);
        request.addProperty("request_id", p.requestId);
        request.addProperty("status", "processing");
        JsonObject answer = ok("request", request);
        answer.add("payment", JsonNull.INSTANCE);
        return answer;
    }

    private void decline(Payment p, String reason, boolean retry) {
        p.outcome = "decline";
        p.reason = reason;
        p.retry = retry;
    }

    /** Back to processing after the customer's step; the next step follows after settleMillis. */
    private void step(Payment p) {
        setStatus(p, "processing");
        schedule(p);
    }

    private void schedule(Payment p) {
        final String requestId = p.requestId;
        clock.schedule(() -> {
            synchronized (WeldazaGateway.this) {
                if (requestId.equals(p.requestId)) advance(p);
            }
        }, settleMillis, TimeUnit.MILLISECONDS);
    }

    private void advance(Payment p) {
        if (!"processing".equals(p.status)) return;
        if (p.need3ds && !p.threeDsDone) setStatus(p, "awaiting_3ds_result");
        else if (p.clarify != null && !p.clarified) setStatus(p, "awaiting_clarification");
        else if (p.redirect && !p.redirectDone) setStatus(p, "awaiting_redirect_result");
        else if (p.voucher && !p.voucherPaid) notifySockets(p);      // waits for payVoucher, voucher now shown
        else {
            if ("success".equals(p.outcome) && p.saveCard) {
                SavedAccount known = null;
                for (SavedAccount a : savedAccounts(p.projectId, p.customerId)) if (a.pan.equals(p.pan)) known = a;
                p.account = known != null ? known : addSavedCard(p.projectId, p.customerId, p.pan, p.month, p.year, p.holder);
                p.token = p.account.token;
            }
            setStatus(p, p.outcome);
        }
    }

    private void setStatus(Payment p, String status) {
        p.status = status;
        p.history.add(status);
        notifySockets(p);
    }

    private Payment expectStatus(String paymentId, String status) {
        Payment p = payments.get(paymentId);
        if (p == null || !status.equals(p.status)) {
            throw new GatewayError(409, "Payment " + paymentId + " is " + (p == null ? "unknown" : p.status) + ", not " + status);
        }
        return p;
    }

    // ---------------------------------------------------------------- JSON of state

    private JsonElement paymentJson(Payment p) {
        if (p == null) return JsonNull.INSTANCE;
        JsonObject j = new JsonObject();
        j.addProperty("id", p.id);
        j.addProperty("status", p.status);
        j.addProperty("type", p.type);
        j.addProperty("date", p.date);
        j.addProperty("method", p.method);
        j.addProperty("sum", p.sum);
        j.addProperty("currency", p.currency);
        JsonObject account = new JsonObject();
        if (p.pan != null && "card".equals(p.method)) {
            if (p.account != null) account.addProperty("id", p.account.id);
            account.addProperty("number", p.pan.substring(0, 6) + "******" + p.pan.substring(p.pan.length() - 4));
            account.addProperty("type", brand(p.pan));
            account.addProperty("card_holder", p.holder);
            account.addProperty("expiry_month", String.format(Locale.US, "%02d", p.month));
            account.addProperty("expiry_year", String.valueOf(p.year));
        } else if (p.accountNumber != null) {
            account.addProperty("number", p.accountNumber);
        }
        j.add("account", account);
        if (p.token != null) j.addProperty("token", p.token);
        j.addProperty("is_new_attempts_available", p.newAttemptAvailable() ? 1 : 0);
        if (p.reason != null && FINAL.contains(p.status)) j.addProperty("result_message", p.reason);
        switch (p.status) {
            case "awaiting_3ds_result":
                JsonObject acs = new JsonObject();
                acs.addProperty("acs_url", origin() + "/acs");
                acs.addProperty("md", p.id + "." + p.requestId);
                // The pa_req here is only Base64 of "payment id:sum:currency" text. In 3-D Secure
                // 1.0 the PaReq is a compressed, Base64-encoded XML message, so a client that
                // decodes or parses it will fail against this stub.
                acs.addProperty("pa_req", Base64.getEncoder().encodeToString((p.id + ":" + p.sum + ":" + p.currency).getBytes(StandardCharsets.UTF_8)));
                acs.addProperty("term_url", origin() + "/3ds/term");
                j.add("acs", acs);
                break;
            case "awaiting_clarification":
                JsonArray fields = new JsonArray();
                for (String name : p.clarify) {
                    JsonObject f = new JsonObject();
                    String label = name.endsWith("post_code") ? "Postal code" : name.endsWith("street_address") ? "Street address" : "ID document number";
                    f.addProperty("name", name);
                    f.addProperty("default_label", label);
                    f.addProperty("default_hint", label + " as the bank knows it");
                    f.addProperty("default_placeholder", label);
                    f.addProperty("default_error_message", "Please enter the " + label.toLowerCase(Locale.US));
                    fields.add(f);
                }
                j.add("clarification_fields", fields);
                break;
            case "awaiting_redirect_result":
                String page = origin() + "/aps/page";
                if (Arrays.asList("qiwi", "yandexMoney", "skrill-wallet").contains(p.method)) {
                    j.addProperty("redirect_info", page + "?payment_id=" + p.id + "&unique_key=" + p.uniqueKey);
                } else {
                    JsonObject info = new JsonObject(), params = new JsonObject();
                    info.addProperty("url", page);
                    info.addProperty("method", p.method.startsWith("online-") ? "POST" : "GET");
                    params.addProperty("payment_id", p.id);
                    params.addProperty("unique_key", p.uniqueKey);
                    info.add("body", params);
                    j.add("redirect_info", info);
                }
                break;
        }
        if (p.voucher) {
            j.addProperty("customer_name", (nz(str(p.customer, "first_name")) + " " + nz(str(p.customer, "last_name"))).trim());
            j.addProperty("valid_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 72 * 3600_000L)));
            j.addProperty("qr_code", origin() + "/voucher/" + p.id + "/qr.png");
            j.addProperty("barcode_link", origin() + "/voucher/" + p.id + "/barcode.png");
            j.addProperty("barcode_number", barcode(p.id));
        }
        return j;
    }

    private JsonObject accountJson(SavedAccount a) {
        JsonObject j = new JsonObject(), additional = new JsonObject(), card = new JsonObject();
        j.addProperty("id", a.id);
        j.addProperty("number", a.masked());
        j.addProperty("type", "card");
        card.addProperty("expiry", String.format(Locale.US, "%02d/%02d", a.month, a.year % 100));
        card.addProperty("holder", a.holder);
        card.addProperty("type", a.brand);
        additional.add("card", card);
        j.add("additional", additional);
        j.addProperty("token", a.token);
        return j;
    }

    // ---------------------------------------------------------------- pages

    private String acsPage(Map<String, String> form) {
        String md = nz(form.get("MD")), term = nz(form.get("TermUrl"));
        Payment p = byMd(md);
        // The ACS page posts PaRes as a bare "Y" or "N" with no signature. In 3-D Secure 1.0 the
        // PaRes is a signed, Base64-encoded message that the merchant side verifies before it
        // accepts the result.
        String button = "<form method='post' action='" + term + "'><input type='hidden' name='MD' value='" + md
                + "'><input type='hidden' name='PaRes' value='%s'><button type='submit'>%s</button></form>";
        return "<h1>3-D Secure</h1><p>Confirm the payment of " + money(p) + " with card " + p.pan.substring(p.pan.length() - 4)
                + "</p>" + String.format(button, "Y", "Confirm") + String.format(button, "N", "Cancel");
    }

    private String term(Map<String, String> form) {
        Payment p = byMd(nz(form.get("MD")));
        // Only the exact value "Y" confirms. Any other PaRes, including a missing one, declines
        // the payment as a failed authentication.
        confirm3ds(p.id, "Y".equals(form.get("PaRes")));
        return "<p>3-D Secure is done. Returning to the payment.</p>";
    }

    /** The payment of a 3-D Secure MD ("<payment id>.<request id>") of its current request. */
    private Payment byMd(String md) {
        Payment p = md.lastIndexOf('.') > 0 ? payments.get(md.substring(0, md.lastIndexOf('.'))) : null;
        if (p == null || !md.equals(p.id + "." + p.requestId)) throw new GatewayError(400, "Unknown 3-D Secure request");
        return p;
    }

    private String apsPage(Map<String, String> form) {
        Payment p = payments.get(nz(form.get("payment_id")));
        if (p == null || !nz(form.get("unique_key")).equals(p.uniqueKey)) throw new GatewayError(400, "Unknown payment page");
        String link = "<p><a href='" + origin() + "/v1/complete-redirect?payment_id=" + p.id + "&unique_key=" + p.uniqueKey + "&result=%s'>%s</a></p>";
        return "<h1>" + p.method + "</h1><p>Pay " + money(p) + " from " + nz(p.accountNumber) + "</p>"
                + String.format(link, "success", "Pay") + String.format(link, "decline", "Cancel");
    }

    private String redirectDone(Map<String, String> form) {
        Payment p = payments.get(nz(form.get("payment_id")));
        if (p == null || !nz(form.get("unique_key")).equals(p.uniqueKey)) throw new GatewayError(400, "Unknown payment page");
        completeRedirect(p.id, "success".equals(form.get("result")));
        return "<p>Thank you. Returning to the payment.</p>";
    }

    // ---------------------------------------------------------------- socket

    private class SocketListener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message, answer = new JsonObject();
            try {
                message = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                answer.addProperty("status", "error");
                answer.addProperty("message", "A JSON object is expected");
                socket.send(answer.toString());
                return;
            }
            synchronized (WeldazaGateway.this) {
                Payment p = payments.get(nz(str(message, "payment_id")));
                if (p == null || !String.valueOf(p.projectId).equals(str(message, "project_id"))) {
                    answer.addProperty("request_id", str(message, "request_id"));
                    answer.addProperty("status", "error");
                    answer.addProperty("message", "Payment not found");
                    socket.send(answer.toString());
                    return;
                }
                sockets.computeIfAbsent(p.id, k -> new CopyOnWriteArrayList<>()).add(socket);
                socket.send(socketMessage(p).toString());
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            forget(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            forget(socket);
        }

        private void forget(WebSocket socket) {
            for (List<WebSocket> list : sockets.values()) list.remove(socket);
        }
    }

    private JsonObject socketMessage(Payment p) {
        JsonObject m = new JsonObject();
        m.addProperty("request_id", p.requestId);
        m.addProperty("project_id", p.projectId);
        m.addProperty("payment_id", p.id);
        m.addProperty("status", p.status);
        m.add("payment", paymentJson(p));
        return m;
    }

    private void notifySockets(Payment p) {
        List<WebSocket> list = sockets.get(p.id);
        if (list != null) for (WebSocket socket : list) socket.send(socketMessage(p).toString());
    }

    // ---------------------------------------------------------------- helpers

    private Session session(JsonObject body) {
        Session s = sessions.get(nz(str(body, "sid")));
        if (s == null) throw new GatewayError(404, "Session not found");
        return s;
    }

    private static JsonObject ok(String name, Object value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        if (value instanceof JsonElement) answer.add(name, (JsonElement) value);
        else if (value != null) answer.addProperty(name, value.toString());
        return answer;
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'></head><body>" + body + "</body></html>");
    }

    /** Query parameters, and the url-encoded form of a POST. */
    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> values = new HashMap<>();
        List<HttpUrl> sources = new ArrayList<>(Collections.singletonList(request.getRequestUrl()));
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            sources.add(HttpUrl.parse("http://form/?" + request.getBody().readUtf8()));
        }
        for (HttpUrl url : sources) for (String name : url.queryParameterNames()) values.put(name, url.queryParameter(name));
        return values;
    }

    static JsonObject obj(JsonObject parent, String name) {
        JsonElement e = parent != null ? parent.get(name) : null;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject parent, String name) {
        JsonElement e = parent != null ? parent.get(name) : null;
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static String nz(String s) { return s != null ? s : ""; }

    private static Object get(Object target, String getter) throws ReflectiveOperationException {
        return target.getClass().getMethod(getter).invoke(target);
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String brand(String pan) {
        for (String[] brand : BRANDS) {
            for (int i = 1; i < brand.length; i++) {
                String[] range = brand[i].split("-");
                int n = range[0].length();
                if (pan.length() < n) continue;
                long prefix = Long.parseLong(pan.substring(0, n));
                if (prefix >= Long.parseLong(range[0]) && prefix <= Long.parseLong(range[range.length - 1])) return brand[0];
            }
        }
        return "card";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String money(Payment p) {
        return String.format(Locale.US, "%d.%02d %s", p.sum / 100, p.sum % 100, p.currency);
    }

    /** 13 digits derived from the payment id. */
    static String barcode(String paymentId) {
        return String.format(Locale.US, "%013d", (paymentId.hashCode() & 0x7fffffffL) * 1000 + 885);
    }

    /** Icons, bank logos, badges, and the voucher's QR code and bar code, drawn from their names. */
    private static byte[] image(String path) {
        final int seed = path.hashCode();
        final int color = 0xFF000000 | (seed & 0x7F7F7F);
        if (path.endsWith("/barcode.png")) {
            final String digits = barcode(path.split("/")[2]);
            return png(digits.length() * 8, 40, (x, y) -> x % 8 < 1 + (digits.charAt(x / 8) - '0') % 5 ? 0 : 0xFFFFFF);
        }
        if (path.endsWith("/qr.png")) {
            return png(84, 84, (x, y) -> (Integer.rotateLeft(seed, (x / 4) * 7 + (y / 4)) & 1) == 1 ? 0 : 0xFFFFFF);
        }
        return png(48, 30, (x, y) -> y > 20 && y < 24 ? 0xFFFFFF : color);
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        WeldazaGateway gate = new WeldazaGateway();
        gate.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("weldaza.api.url=" + gate.url());
        System.out.println("weldaza.socket.url=" + gate.socketUrl());
        System.out.println("project " + DEFAULT_PROJECT_ID + ", secret " + DEFAULT_SECRET);
        Thread.currentThread().join();
    }
}
