/*
 * Stand-in for the account servers of the SDK ru.alrevo (used by the tests and the start command; not
 * a canned mock): one MockWebServer on localhost serves the paths of the AccountNetConfig host (auth,
 * registration, tools, captcha images), of the MobstatNetConfig host (mobstat registrations, domains)
 * and of the version host (protocol://host of AccountNetConfig). It keeps users, sessions, PINs, the
 * codes it "sent", failed-attempt counts and captchas, and computes every answer from the request.
 *
 * Start:  AccountServer acct = new AccountServer(); acct.start(); acct.addUser("1001", "Passw0rd1");
 *         System.setProperty("bali.sdk.account.url", acct.url()); System.setProperty("bali.sdk.mobstat.url", acct.url());
 *   alone: java -cp <test classpath> stubs.account.AccountServer [port]
 *
 * Paths (any leading segments are allowed before "{locale}", so a version path works too; the segment
 * before the route is the locale). Auth, registration and mobstat answers are JSON with
 * Content-Type application/json. Sessions: cookie ASESSID (HttpOnly, Path=/), a new one at every
 * login, PIN login and registration.
 *  POST {l}/login/ login,password,client_token,mobile_application_id,imgcaptcha; header x-appinstallationid
 *     login = client id, e-mail or phone digits. Blocked -> error "blocked", remain = seconds left, text
 *     with {{time}}. After captchaAfterFailures (3) failures of that login a captcha is required: missing
 *     or wrong -> error "captcha" (not counted). Wrong password or unknown login -> failure: "access_denied",
 *     or "captcha" once the captcha limit is reached, or "blocked" (blockSeconds, 300) at blockAfterFailures (6).
 *     Right password -> failures reset; user.secondStep -> "second_step" (session waits for the code);
 *     user.mustChangePassword -> "new_password" with codeRequired; else success with clientData.
 *  POST {l}/login/second_step/code/ -> code to the user's phone (sms), timer; second_step session only.
 *  POST {l}/login/second_step/ code -> right code: as a right password without the second step.
 *  POST {l}/login/pin_code/ client_token,pin_code,pin_code_type(1 PIN, 2 fingerprint code) -> PINs are kept
 *     per client_token and type: none -> "pin_code_invalidated"; wrong -> "pin_code_invalid", at
 *     pinAttempts (3) all PINs of the token are dropped -> "pin_code_blocked"; right -> logged in.
 *  POST {l}/pin_code/update/ pin_code,pin_code_confirm,pin_code_type (logged-in session, else "access_denied"):
 *     differ -> "pin_code_confirm_mismatch"; type 1 needs 4 digits, type 2 4-10 digits -> "pin_code_invalid";
 *     else kept for the session's client_token.   POST {l}/pin_code/invalidate/ pin_code_types -> dropped.
 *  POST {l}/new_password/code/ sendType(sms|call),imgcaptcha   POST {l}/new_password/ password,password_confirm,
 *     confirm_code (new_password session only): password rules below, "password_equals_to_current", code
 *     when user.codeRequiredForChange; success logs in and drops the user's PINs.
 *  POST {l}/reset_password/code/ login,send_type,imgcaptcha (unknown -> "user_not_found"; the session keeps
 *     the login)   POST {l}/reset_password/ password,password_confirm,code -> new password, failures and
 *     block cleared, PINs dropped (not logged in; the app logs in with it).
 *  POST {l}/logout/ -> ends the session (no session -> "access_denied").
 *  Codes: 6 digits, to the user's phone (or the e-mail for registration by e-mail), readable by lastCode();
 *     a new code for the same purpose and address only after codeTimerSeconds (60): else "timer_error" with
 *     params.leftSeconds; after codesBeforeCaptcha (3) sends, each send needs the scope's captcha
 *     ("show_captcha" / "captcha_invalid"); a code is checked at most codeAttempts (3) times
 *     ("invalid_confirmation_code", then "confirmation_code_check_limit_exceed"; none -> "code_was_not_send").
 *     send types other than sms/call (email for registration) -> "invalid_send_type".
 *  Passwords: 8-15 characters of A-Z a-z 0-9 !@#$%&*();"'-_.,^ with an upper, a lower and a digit
 *     ("password_invalid"), equal to the confirmation ("password_mismatch").
 *  GET {l}/{login|new_password|reset_password|registration|accounts/trading}/captcha/ -> PNG of 5 new
 *     digits, the answer of that scope from now on; an answer is good for one try (captchaAnswer()).
 *  GET {l}/registration/form/ -> countries (letter rows between initials), confirmation_timer, send types,
 *     geo country/city; a logged-in session -> success false, api_error_code "already_authorized".
 *  GET {l}/registration/geoip/ -> country/city of the caller's IP (X-Forwarded-For, else 127.0.0.1; setGeoIp).
 *  GET {l}/registration/cities/?country=XX&query=q -> {"data":{"id":"name"}} of names starting with q, or [].
 *  POST {l}/registration/check_email/ email -> isValid by the address's form only.
 *  POST {l}/registration/code/ mobile_phone,email,send_type[](sms|email),imgcaptcha -> code to the phone or
 *     e-mail; phone needs 10-15 digits ("phone_invalid"), logged in -> "already_authorized".
 *  POST {l}/registration/ (first_name,last_name,[first/last_name_original],birth_date,country,city,city_id,
 *     mobile_phone,send_type[],email,code,isClientAgreed,is_newsletter_allowed,client_token,...): in order
 *     "already_authorized", "agreement_required", "fields_required" (fields), "birth_date_invalid" (18+),
 *     "country_invalid", "city_invalid", "phone_invalid", "email_invalid", "already_client" (e-mail known),
 *     "uniqueness_error" (phone known -> [mobile_phone]; same names and birth date -> those fields), then the
 *     code. Success: a user (login from 2000001, password generated and sent to the e-mail), logged in.
 *  GET {lang}/contacts/ -> contacts by language, isChatAvailable (no login needed); an expired session ->
 *     "session_expired".
 *  POST {l}/accounts/trading/confirm_code/ type(accountChangeLeverage|accountChangePassword|accountChangePhone),
 *     sendType,imgcaptcha   POST {l}/accounts/trading/{leverage|password|phone_password}/ platformType,
 *     accountNumber,leverage|password,confirmCode: logged-in only (else error.code "access_denied", or
 *     "session_expired" for an expired session, or "error":"second_step" while the second step waits); errors
 *     {"errorCode","error":{"code"},"text"}: ACCOUNT_NOT_FOUND, LEVERAGE_INVALID (1..1000), PASSWORD_INVALID,
 *     CONFIRM_CODE_REQUIRED, INVALID_CONFIRM_CODE, CODE_WAS_NOT_SEND, CONFIRM_CODE_LIMIT_EXCEED, SHOW_CAPTCHA(_INVALID), TIMER_ERROR (params.leftSeconds), INVALID_TYPE/SEND_TYPE.
 *  POST register/start, register/device_token, register/conversion appInstallationId,parameters (a JSON
 *     object)|deviceToken,tags -> recorded (installs(), deviceTokens(), conversions()); bad input -> 400.
 *  GET {l}/domain -> {"www","my"}: setDomains() bases (default those of the app) + "/" + locale.
 *  GET {l}/mobile/version, User-Agent "<platform> <app> <version>" -> VERSION_OK | VERSION_UPDATE |
 *     VERSION_DEPRECATED: the VersionMode set, or AUTO: below minVersion deprecated, below latestVersion update.
 * Other paths go to setFallback()'s dispatcher, else 404.
 *
 * Test API: start()/start(port)/shutdown(), url(), addUser(login, password[, email, phone, name]) -> User
 * (fluent secondStep(), mustChangePassword(codeRequired), account(number, platform, leverage)), user(login),
 * lastCode(phone|login|e-mail), messages(), captchaAnswer(scope), failedLogins(login), pin(login, type),
 * isLoggedIn(login), expireSessions(), expireSession(login), sessionLogin(request), advance(seconds),
 * setVersionMode(mode)/setVersions(min, latest)/setUpdateUrl(url)/versionChecks(), setDomains(www, my),
 * setGeoIp(ip, code2l, city), setChatAvailable(b), installs()/deviceTokens()/conversions(), calls(),
 * setFallback(dispatcher); limits are public fields (codeTimerSeconds, ...).
 */
package stubs.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stubs.Wire;

import static stubs.Wire.o;

public class AccountServer {

    public enum VersionMode { AUTO, PASS, MAY_UPDATE, FORCE_UPDATE }

    public static final String COOKIE = "ASESSID";
    static final List<String> TOOL_TYPES = Arrays.asList("accountChangeLeverage", "accountChangePassword", "accountChangePhone");
    static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)[A-Za-z0-9!@#$%&*();\"'\\-_.,^]{8,15}$");
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$");

    public static class User {
        public final String login;
        public volatile String password, email, phone, name, nameOriginal;
        public volatile boolean secondStep, mustChangePassword, codeRequiredForChange = true;
        /** Registration form values of users who registered here. */
        public volatile String birthDate, countryId, city, cityId;
        public volatile boolean newsletter;
        public final Map<String, TradingAccount> accounts = new LinkedHashMap<>();

        User(String login, String password, String email, String phone, String name) {
            this.login = login; this.password = password; this.email = email; this.phone = digits(phone);
            this.name = name; this.nameOriginal = name;
        }

        public User secondStep() { secondStep = true; return this; }
        public User mustChangePassword(boolean codeRequired) { mustChangePassword = true; codeRequiredForChange = codeRequired; return this; }
        public synchronized User account(String number, String platform, int leverage) {
            accounts.put(number, new TradingAccount(number, platform, leverage)); return this;
        }

        JsonObject clientData() {
            return o("clientId", login, "clientName", name, "clientNameOriginal", nameOriginal, "email", email, "mobilePhone", "+" + phone);
        }
    }

    public static class TradingAccount {
        public final String number, platform;
        public volatile int leverage;
        public volatile String password, phonePassword;

        TradingAccount(String number, String platform, int leverage) { this.number = number; this.platform = platform; this.leverage = leverage; }
    }

    /** What the server "sent": a code (or the text of a message without one) to a phone (digits) or e-mail. */
    public static class Message {
        public final String to, channel, purpose, code, text;
        public final long time;

        Message(String to, String channel, String purpose, String code, String text, long time) {
            this.to = to; this.channel = channel; this.purpose = purpose; this.code = code; this.text = text; this.time = time;
        }

        @Override public String toString() { return channel + " to " + to + " (" + purpose + "): " + text; }
    }

    /** A mobstat registration: value is the parameters JSON (install, conversion) or the device token. */
    public static class Record {
        public final String appInstallationId, value;
        public final List<String> tags;

        Record(String appInstallationId, String value, List<String> tags) { this.appInstallationId = appInstallationId; this.value = value; this.tags = tags; }
    }

    enum Stage { NONE, SECOND_STEP, NEW_PASSWORD, AUTHORIZED }

    static class Session {
        final String id;
        User user, resetUser;
        Stage stage = Stage.NONE;
        String clientToken = "", installationId;

        Session(String id) { this.id = id; }
    }

    static class Attempts { int fails; long blockedUntil; }
    static class Pending { String code; long sentAt; int wrong; }
    static class Pin { final User user; final String pin; int wrong; Pin(User user, String pin) { this.user = user; this.pin = pin; } }

    /** One request: its parts, and the cookie the answer sets. */
    class Ctx {
        final RecordedRequest rq;
        final String locale;
        final Map<String, List<String>> params = new HashMap<>();
        String setCookie;

        Ctx(RecordedRequest rq, String locale, String query, String body) {
            this.rq = rq; this.locale = locale;
            parse(query); parse(body);
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq)), value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (name.endsWith("[]")) name = name.substring(0, name.length() - 2);
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        String f(String name) { List<String> v = params.get(name); return v == null ? "" : v.get(0).trim(); }
        List<String> all(String name) { List<String> v = params.get(name); return v == null ? Collections.<String>emptyList() : v; }

        String cookie() {
            for (String header : rq.getHeaders().values("Cookie"))
                for (String part : header.split(";")) {
                    String p = part.trim();
                    if (p.startsWith(COOKIE + "=")) return p.substring(COOKIE.length() + 1);
                }
            return null;
        }

        Session session() { String id = cookie(); return id == null ? null : sessions.get(id); }
        boolean expired() { String id = cookie(); return id != null && expiredSessions.contains(id); }
        Session authorized() { Session s = session(); return s != null && s.stage == Stage.AUTHORIZED ? s : null; }

        Session ensure() { Session s = session(); return s != null ? s : fresh(); }

        /** A new session in place of the caller's one. */
        Session fresh() {
            String old = cookie();
            if (old != null) sessions.remove(old);
            Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
            sessions.put(s.id, s);
            setCookie = COOKIE + "=" + s.id + "; Path=/; HttpOnly";
            return s;
        }
    }

    interface Route { MockResponse handle(Ctx c) throws Exception; }

    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    // Limits; tests may change them.
    public volatile int codeTimerSeconds = 60, codesBeforeCaptcha = 3, codeAttempts = 3;
    public volatile int captchaAfterFailures = 3, blockAfterFailures = 6, blockSeconds = 300, pinAttempts = 3;

    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<String> expiredSessions = new ArrayList<>();
    private final Map<String, Attempts> attempts = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, Integer> sends = new HashMap<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String[]> geo = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Record> installs = new ArrayList<>(), deviceTokens = new ArrayList<>(), conversions = new ArrayList<>();
    private final List<String> calls = new ArrayList<>(), versionChecks = new ArrayList<>();
    private VersionMode versionMode = VersionMode.AUTO;
    private String minVersion = "0", latestVersion = "0", updateUrl = "market://details?id=gtt.android.apps.bali";
    private String wwwBase = System.getProperty("bali.web.url", "https://site.example");
    private String myBase = System.getProperty("bali.web.my.url", "https://my.site.example");
    private boolean chatAvailable = true;
    private long clockOffset, nextLogin = 2000001;
    private Dispatcher fallback;

    public AccountServer() {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
        geo.put("127.0.0.1", new String[]{"RU", "Moscow"});
        route("POST login", this::login);
        route("POST login/second_step/code", c -> {
            Session s = stage(c, Stage.SECOND_STEP);
            if (s == null) return json(err("access_denied", "Log in with your login and password first"));
            return codeAnswer(c, trySend("second_step", s.user.phone, "sms", null, ""), "second_step", s.user.phone);
        });
        route("POST login/second_step", c -> {
            Session s = stage(c, Stage.SECOND_STEP);
            if (s == null) return json(err("access_denied", "Log in with your login and password first"));
            String e = checkCode("second_step", s.user.phone, c.f("code"));
            return e != null ? json(codeError(e)) : afterPassword(c, s);
        });
        route("POST login/pin_code", this::pinLogin);
        route("POST pin_code/update", this::pinUpdate);
        route("POST pin_code/invalidate", c -> {
            Session s = c.authorized();
            if (s == null) return json(err("access_denied", "Log in first"));
            for (String type : c.all("pin_code_types")) pins.remove(s.clientToken + "|" + type);
            return json(ok("The PIN codes were reset"));
        });
        route("POST new_password/code", c -> {
            Session s = stage(c, Stage.NEW_PASSWORD);
            if (s == null) return json(err("access_denied", "Log in with your login and password first"));
            String type = c.f("sendType");
            if (!type.equals("sms") && !type.equals("call")) return json(err("invalid_send_type", "Choose SMS or a call"));
            return codeAnswer(c, trySend("new_password", s.user.phone, type, "new_password", c.f("imgcaptcha")), "new_password", s.user.phone);
        });
        route("POST new_password", this::newPassword);
        route("POST reset_password/code", c -> {
            User u = find(c.f("login"));
            if (u == null) return json(err("user_not_found", "No client has this login or e-mail"));
            String type = c.f("send_type");
            if (!type.equals("sms") && !type.equals("call")) return json(err("invalid_send_type", "Choose SMS or a call"));
            c.ensure().resetUser = u;
            return codeAnswer(c, trySend("reset_password", u.phone, type, "reset_password", c.f("imgcaptcha")), "reset_password", u.phone);
        });
        route("POST reset_password", this::resetPassword);
        route("POST logout", c -> {
            Session s = c.session();
            if (s == null) return json(err("access_denied", "You are not logged in"));
            sessions.remove(s.id);
            c.setCookie = COOKIE + "=; Path=/; Max-Age=0";
            return json(ok("You have logged out"));
        });
        for (String scope : Arrays.asList("login", "new_password", "reset_password", "registration", "accounts/trading"))
            route("GET " + scope + "/captcha", c -> {
                String answer = digits(5);
                captchas.put(scope, answer);
                return new MockResponse().setHeader("Content-Type", "image/png").setHeader("Cache-Control", "no-store")
                        .setBody(new Buffer().write(AccountServerData.png(answer, random)));
            });
        route("GET registration/form", this::form);
        route("GET registration/geoip", c -> {
            String[][] g = geo(c);
            return g == null ? json(o("success", false)) : json(o("success", true, "data",
                    o("country", AccountServerData.country(g[0], c.locale), "city", g[1] == null ? null : AccountServerData.city(g[1], c.locale))));
        });
        route("GET registration/cities", c -> {
            Map<String, String> found = new LinkedHashMap<>();
            String query = c.f("query").toLowerCase();
            for (String[] city : AccountServerData.CITIES)
                if (!query.isEmpty() && city[1].equalsIgnoreCase(c.f("country")) && found.size() < 10
                        && (city[2].toLowerCase().startsWith(query) || city[3].toLowerCase().startsWith(query)))
                    found.put(city[0], AccountServerData.ru(c.locale) ? city[3] : city[2]);
            return found.isEmpty() ? json(new JsonArray()) : json(o("data", found));
        });
        route("POST registration/check_email", c -> {
            String email = c.f("email");
            if (email.isEmpty()) return json(o("isValid", false, "error", "email_required", "text", "Enter your e-mail"));
            if (!EMAIL.matcher(email).matches()) return json(o("isValid", false, "error", "email_invalid", "text", "The e-mail address is not valid"));
            return json(o("isValid", true, "error", "", "text", ""));
        });
        route("POST registration/code", this::registrationCode);
        route("POST registration", this::register);
        route("GET contacts", this::contacts);
        route("POST accounts/trading/confirm_code", this::toolsCode);
        route("POST accounts/trading/leverage", c -> toolsChange(c, "accountChangeLeverage"));
        route("POST accounts/trading/password", c -> toolsChange(c, "accountChangePassword"));
        route("POST accounts/trading/phone_password", c -> toolsChange(c, "accountChangePhone"));
        route("POST register/start", c -> mobstat(c, installs, "parameters", true));
        route("POST register/device_token", c -> mobstat(c, deviceTokens, "deviceToken", false));
        route("POST register/conversion", c -> mobstat(c, conversions, "parameters", true));
        route("GET domain", c -> json(o("www", wwwBase + "/" + c.locale, "my", myBase + "/" + c.locale)));
        route("GET mobile/version", this::version);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return handle(request);
            }
        });
    }

    private void route(String key, Route route) { routes.put(key, route); }

    // ---------------------------------------------------------------- test API

    public void start() throws IOException { start(0); }
    /** On 127.0.0.1, the host of the trading stand-in too, so the login's session cookie reaches its API as on one domain. */
    public void start(int port) throws IOException { server.start(InetAddress.getByName("127.0.0.1"), port); }
    public void shutdown() throws IOException { server.shutdown(); }
    /** http://host:port/ : the value for the account, mobstat and version settings. */
    public String url() { return "http://127.0.0.1:" + server.getPort() + "/"; }

    public User addUser(String login, String password) {
        return addUser(login, password, login + "@mail.example", "7900" + String.format("%07d", Math.abs(login.hashCode()) % 10000000), "Client " + login);
    }

    public synchronized User addUser(String login, String password, String email, String phone, String name) {
        User user = new User(login, password, email, phone, name);
        users.put(login, user);
        return user;
    }

    public synchronized User user(String login) { return find(login); }
    public synchronized List<Message> messages() { return new ArrayList<>(messages); }
    public synchronized List<Record> installs() { return new ArrayList<>(installs); }
    public synchronized List<Record> deviceTokens() { return new ArrayList<>(deviceTokens); }
    public synchronized List<Record> conversions() { return new ArrayList<>(conversions); }
    /** Requests in order, as "METHOD /path". */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }
    /** User-Agents of the version checks, in order. */
    public synchronized List<String> versionChecks() { return new ArrayList<>(versionChecks); }

    /** The latest code sent to this phone, e-mail, or user (login/e-mail/phone) as a phone would show it. */
    public synchronized String lastCode(String to) {
        Message m = lastMessage(to, true);
        return m == null ? null : m.code;
    }

    /** The latest message (with or without a code) sent to this phone, e-mail or user. */
    public synchronized Message lastMessage(String to) { return lastMessage(to, false); }

    private Message lastMessage(String to, boolean withCode) {
        List<String> keys = new ArrayList<>(Arrays.asList(to.toLowerCase(), digits(to)));
        User u = find(to);
        if (u != null) { keys.add(u.phone); keys.add(u.email.toLowerCase()); }
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (keys.contains(m.to) && (!withCode || m.code != null)) return m;
        }
        return null;
    }

    /** What the captcha of this scope ("login", "new_password", "reset_password", "registration",
     * "accounts/trading") shows; makes one when none was drawn yet. */
    public synchronized String captchaAnswer(String scope) { return captchas.computeIfAbsent(scope, k -> digits(5)); }

    public synchronized int failedLogins(String login) { Attempts a = attempts.get(attemptKey(login)); return a == null ? 0 : a.fails; }

    /** The PIN of this user and type (1 PIN, 2 fingerprint code) on any device, or null. */
    public synchronized String pin(String login, int type) {
        for (Map.Entry<String, Pin> e : pins.entrySet())
            if (e.getValue().user.login.equals(login) && e.getKey().endsWith("|" + type)) return e.getValue().pin;
        return null;
    }

    public synchronized boolean isLoggedIn(String login) {
        for (Session s : sessions.values()) if (s.stage == Stage.AUTHORIZED && s.user.login.equals(login)) return true;
        return false;
    }

    /** The login of the logged-in session of a request (for other stand-ins on the same host), or null. */
    public synchronized String sessionLogin(RecordedRequest request) {
        Session s = new Ctx(request, "", null, null).authorized();
        return s == null ? null : s.user.login;
    }

    /** Ends every session as if it timed out: their cookies now get "session_expired". */
    public synchronized void expireSessions() { expireSession(null); }

    public synchronized void expireSession(String login) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (login == null || (s.user != null && s.user.login.equals(login))) { expiredSessions.add(s.id); it.remove(); }
        }
    }

    /** Moves the server's clock forward (timers, blocks). */
    public synchronized void advance(long seconds) { clockOffset += seconds * 1000; }

    public synchronized void setVersionMode(VersionMode mode) { versionMode = mode; }
    /** For VersionMode.AUTO: versions below min are deprecated, below latest may update. */
    public synchronized void setVersions(String min, String latest) { minVersion = min; latestVersion = latest; }
    public synchronized void setUpdateUrl(String url) { updateUrl = url; }
    public synchronized void setDomains(String www, String my) { wwwBase = www; myBase = my; }
    public synchronized void setChatAvailable(boolean available) { chatAvailable = available; }
    /** Where the geo-IP places a caller's IP: a country code and a city name (null: none). */
    public synchronized void setGeoIp(String ip, String code2l, String city) { geo.put(ip, new String[]{code2l, city}); }
    public synchronized void setFallback(Dispatcher dispatcher) { fallback = dispatcher; }

    // ---------------------------------------------------------------- dispatch

    private MockResponse handle(RecordedRequest rq) throws InterruptedException {
        String full = rq.getPath() == null ? "/" : rq.getPath();
        int q = full.indexOf('?');
        String path = q < 0 ? full : full.substring(0, q);
        while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        Dispatcher other;
        synchronized (this) {
            calls.add(rq.getMethod() + " " + full);
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String[] key = e.getKey().split(" ");
                if (!key[0].equals(rq.getMethod()) || !path.endsWith("/" + key[1])) continue;
                String before = path.substring(0, path.length() - key[1].length() - 1);
                Ctx c = new Ctx(rq, before.substring(before.lastIndexOf('/') + 1), q < 0 ? null : full.substring(q + 1),
                        rq.getBody().clone().readUtf8());
                try {
                    MockResponse response = e.getValue().handle(c);
                    if (c.setCookie != null) response.addHeader("Set-Cookie", c.setCookie);
                    return response;
                } catch (Exception ex) {
                    return json(500, o("success", false, "error", "server_error", "text", String.valueOf(ex)));
                }
            }
            other = fallback;
        }
        if (other != null) return other.dispatch(rq);
        return json(404, o("success", false, "error", "not_found", "text", "No such page: " + full));
    }

    // ---------------------------------------------------------------- auth

    private MockResponse login(Ctx c) {
        String login = c.f("login"), password = c.params.containsKey("password") ? c.params.get("password").get(0) : "";
        if (login.isEmpty() || password.isEmpty()) return json(err("fields_required", "Enter your login and password"));
        User u = find(login);
        Attempts a = attempts.computeIfAbsent(attemptKey(login), k -> new Attempts());
        long now = now();
        if (a.blockedUntil > now) return json(blocked(a, now));
        if (a.blockedUntil != 0) { a.blockedUntil = 0; a.fails = 0; }
        if (a.fails >= captchaAfterFailures) {
            if (c.f("imgcaptcha").isEmpty()) return json(err("captcha", "Enter the digits from the picture"));
            if (!checkCaptcha("login", c.f("imgcaptcha"))) return json(err("captcha", "The digits from the picture are wrong"));
        }
        if (u == null || !u.password.equals(password)) {
            a.fails++;
            if (a.fails >= blockAfterFailures) { a.blockedUntil = now + blockSeconds * 1000L; return json(blocked(a, now)); }
            return json(err(a.fails >= captchaAfterFailures ? "captcha" : "access_denied", "Wrong login or password"));
        }
        a.fails = 0;
        Session s = c.fresh();
        s.user = u;
        s.clientToken = c.f("client_token");
        s.installationId = c.rq.getHeader("x-appinstallationid");
        if (u.secondStep) {
            s.stage = Stage.SECOND_STEP;
            JsonObject r = err("second_step", "Confirm the login with the code we send to your phone");
            r.add("clientData", u.clientData());
            return json(r);
        }
        return afterPassword(c, s);
    }

    /** The password (and the second step) passed: a forced password change, or logged in. */
    private MockResponse afterPassword(Ctx c, Session s) {
        if (s.user.mustChangePassword) {
            s.stage = Stage.NEW_PASSWORD;
            JsonObject r = err("new_password", "Your password has expired. Set a new one");
            r.addProperty("codeRequired", s.user.codeRequiredForChange);
            r.add("clientData", s.user.clientData());
            return json(r);
        }
        s.stage = Stage.AUTHORIZED;
        JsonObject r = ok("");
        r.add("clientData", s.user.clientData());
        return json(r);
    }

    private JsonObject blocked(Attempts a, long now) {
        JsonObject r = err("blocked", "Too many failed attempts. Try again in {{time}} s");
        r.addProperty("remain", (int) ((a.blockedUntil - now + 999) / 1000));
        return r;
    }

    private MockResponse pinLogin(Ctx c) {
        String token = c.f("client_token");
        Pin p = pins.get(token + "|" + c.f("pin_code_type"));
        if (p == null) return json(err("pin_code_invalidated", "The PIN is not set on this device. Log in with your password"));
        if (!p.pin.equals(c.f("pin_code"))) {
            if (++p.wrong >= pinAttempts) {
                pins.keySet().removeIf(k -> k.startsWith(token + "|"));
                return json(err("pin_code_blocked", "The PIN is blocked after too many attempts. Log in with your password"));
            }
            return json(err("pin_code_invalid", "Wrong PIN. Attempts left: " + (pinAttempts - p.wrong)));
        }
        p.wrong = 0;
        Session s = c.fresh();
        s.user = p.user;
        s.clientToken = token;
        s.installationId = c.rq.getHeader("x-appinstallationid");
        return afterPassword(c, s);
    }

    private MockResponse pinUpdate(Ctx c) {
        Session s = c.authorized();
        if (s == null) return json(err("access_denied", "Log in first"));
        String pin = c.f("pin_code"), type = c.f("pin_code_type");
        if (!type.equals("1") && !type.equals("2")) return json(err("pin_code_invalid", "Unknown PIN type"));
        if (!pin.equals(c.f("pin_code_confirm"))) return json(err("pin_code_confirm_mismatch", "The PIN and its confirmation differ"));
        if (!pin.matches(type.equals("1") ? "\\d{4}" : "\\d{4,10}")) return json(err("pin_code_invalid", "The PIN must be 4 digits"));
        pins.put(s.clientToken + "|" + type, new Pin(s.user, pin));
        return json(ok("The PIN is set"));
    }

    private MockResponse newPassword(Ctx c) {
        Session s = stage(c, Stage.NEW_PASSWORD);
        if (s == null) return json(err("access_denied", "Log in with your login and password first"));
        String password = c.params.containsKey("password") ? c.params.get("password").get(0) : "";
        JsonObject problem = passwordProblem(password, c.f("password_confirm"));
        if (problem == null && password.equals(s.user.password))
            problem = err("password_equals_to_current", "The new password must differ from the current one");
        if (problem != null) return json(problem);
        if (s.user.codeRequiredForChange) {
            String e = checkCode("new_password", s.user.phone, c.f("confirm_code"));
            if (e != null) return json(codeError(e));
        }
        changePassword(s.user, password);
        s.user.mustChangePassword = false;
        return afterPassword(c, s);
    }

    private MockResponse resetPassword(Ctx c) {
        Session s = c.session();
        if (s == null || s.resetUser == null) return json(codeError("code_was_not_send"));
        String password = c.params.containsKey("password") ? c.params.get("password").get(0) : "";
        JsonObject problem = passwordProblem(password, c.f("password_confirm"));
        if (problem != null) return json(problem);
        String e = checkCode("reset_password", s.resetUser.phone, c.f("code"));
        if (e != null) return json(codeError(e));
        changePassword(s.resetUser, password);
        s.resetUser.mustChangePassword = false;
        attempts.remove(attemptKey(s.resetUser.login));
        s.resetUser = null;
        return json(ok("Your password was changed"));
    }

    private void changePassword(User u, String password) {
        u.password = password;
        pins.values().removeIf(p -> p.user == u);
    }

    private static JsonObject passwordProblem(String password, String confirm) {
        if (!PASSWORD.matcher(password).matches())
            return err("password_invalid", "The password needs 8-15 characters with an upper-case letter, a lower-case letter and a digit");
        if (!password.equals(confirm)) return err("password_mismatch", "The password and its confirmation differ");
        return null;
    }

    private Session stage(Ctx c, Stage stage) { Session s = c.session(); return s != null && s.stage == stage ? s : null; }

    // ---------------------------------------------------------------- codes and captcha

    /** Sends a new code unless the timer or the captcha stops it: null when sent, else the error. */
    private String trySend(String purpose, String to, String channel, String captchaScope, String captcha) {
        String key = purpose + "|" + to;
        Pending p = pending.get(key);
        long now = now();
        if (p != null && p.sentAt + codeTimerSeconds * 1000L > now) return "timer_error";
        int sent = sends.getOrDefault(key, 0);
        if (captchaScope != null && sent >= codesBeforeCaptcha) {
            if (captcha.isEmpty()) return "show_captcha";
            if (!checkCaptcha(captchaScope, captcha)) return "captcha_invalid";
        }
        sends.put(key, sent + 1);
        p = new Pending();
        p.code = digits(6);
        p.sentAt = now;
        pending.put(key, p);
        messages.add(new Message(to, channel, purpose, p.code, "Your confirmation code: " + p.code, now));
        return null;
    }

    private int leftSeconds(String purpose, String to) {
        Pending p = pending.get(purpose + "|" + to);
        return p == null ? 0 : (int) Math.max(0, (p.sentAt + codeTimerSeconds * 1000L - now() + 999) / 1000);
    }

    /** null when the code is the one sent (it is used up then), else the error. */
    private String checkCode(String purpose, String to, String code) {
        Pending p = pending.get(purpose + "|" + to);
        if (p == null || p.code == null) return "code_was_not_send";
        if (p.code.equals(code)) { p.code = null; return null; }
        if (++p.wrong >= codeAttempts) { p.code = null; return "confirmation_code_check_limit_exceed"; }
        return "invalid_confirmation_code";
    }

    private static JsonObject codeError(String error) {
        switch (error) {
            case "code_was_not_send": return err(error, "Request a code first");
            case "confirmation_code_check_limit_exceed": return err(error, "Too many wrong codes. The code was cancelled, request a new one");
            case "show_captcha": return err(error, "Enter the digits from the picture");
            case "captcha_invalid": return err(error, "The digits from the picture are wrong");
            default: return err(error, "Wrong code");
        }
    }

    /** The answer of a code request (auth and registration). */
    private MockResponse codeAnswer(Ctx c, String error, String purpose, String to) {
        int left = leftSeconds(purpose, to);
        if ("timer_error".equals(error)) {
            JsonObject r = err(error, "A new code can be requested in {{timeout}}");
            r.add("params", o("leftSeconds", left));
            return json(r);
        }
        if (error != null) return json(codeError(error));
        JsonObject r = ok("The code was sent to " + (to.contains("@") ? to : "+" + to));
        r.add("timer", o("remainingTime", left, "blockTime", codeTimerSeconds, "text", "A new code can be requested in {{timeout}}"));
        return json(r);
    }

    private boolean checkCaptcha(String scope, String value) {
        String answer = captchas.remove(scope);
        return answer != null && answer.equalsIgnoreCase(value.trim());
    }

    // ---------------------------------------------------------------- registration

    private MockResponse form(Ctx c) {
        if (c.authorized() != null) return json(o("success", false, "api_error_code", "already_authorized"));
        List<JsonObject> countries = new ArrayList<>();
        TreeMap<String, String[]> byName = new TreeMap<>();
        for (String[] country : AccountServerData.COUNTRIES) byName.put(AccountServerData.country(country, c.locale).get("text").getAsString(), country);
        String initial = "";
        for (Map.Entry<String, String[]> e : byName.entrySet()) {
            String first = e.getKey().substring(0, 1);
            if (!first.equals(initial)) countries.add(o("id", "", "text", initial = first, "letter", true, "code_2l", "", "phone_code", ""));
            countries.add(AccountServerData.country(e.getValue(), c.locale));
        }
        String[][] g = geo(c);
        return json(o("success", true, "allowed_send_types", Arrays.asList("sms", "email"), "countries", countries,
                "confirmation_timer", codeTimerSeconds, "currencies", AccountServerData.ru(c.locale) ? Arrays.asList("RUB", "USD", "EUR") : Arrays.asList("USD", "EUR"),
                "geoIpCountry", g == null ? "" : g[0][1], "city", g == null || g[1] == null ? "" : AccountServerData.city(g[1], c.locale).get("name"),
                "city_id", g == null || g[1] == null ? "" : g[1][0], "api_error_code", ""));
    }

    /** The country and city (or null) of the caller's IP, or null. */
    private String[][] geo(Ctx c) {
        String ip = c.rq.getHeader("X-Forwarded-For");
        String[] place = geo.get(ip == null ? "127.0.0.1" : ip.split(",")[0].trim());
        String[] country = place == null ? null : AccountServerData.countryByCode(place[0]);
        return country == null ? null : new String[][]{country, place[1] == null ? null : AccountServerData.cityByName(place[0], place[1])};
    }

    private MockResponse registrationCode(Ctx c) {
        if (c.authorized() != null) return json(err("already_authorized", "You are already logged in"));
        List<String> types = c.all("send_type");
        String type = types.isEmpty() ? "" : types.get(0), phone = digits(c.f("mobile_phone")), email = c.f("email").toLowerCase();
        if (!type.equals("sms") && !type.equals("email")) return json(err("invalid_send_type", "Choose SMS or e-mail"));
        if (phone.length() < 10 || phone.length() > 15) return json(err("phone_invalid", "Wrong phone number. Enter another number"));
        if (type.equals("email") && !EMAIL.matcher(email).matches()) return json(err("email_invalid", "The e-mail address is not valid"));
        String to = type.equals("sms") ? phone : email;
        return codeAnswer(c, trySend("registration", to, type, "registration", c.f("imgcaptcha")), "registration", to);
    }

    private MockResponse register(Ctx c) throws ParseException {
        if (c.authorized() != null) return json(err("already_authorized", "You are already logged in"));
        if (!c.f("isClientAgreed").equals("on")) return json(err("agreement_required", "Accept the client agreement"));
        List<String> missing = new ArrayList<>();
        for (String field : Arrays.asList("first_name", "last_name", "birth_date", "country", "city", "mobile_phone", "email"))
            if (c.f(field).isEmpty()) missing.add(field);
        if (!missing.isEmpty()) {
            JsonObject r = err("fields_required", "Fill in all the fields");
            r.add("fields", Wire.el(missing));
            return json(r);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        Calendar adult = Calendar.getInstance();
        adult.setTimeInMillis(now());
        adult.add(Calendar.YEAR, -18);
        if (!c.f("birth_date").matches("\\d{4}-\\d{2}-\\d{2}") || day.parse(c.f("birth_date")).getTime() > adult.getTimeInMillis())
            return json(err("birth_date_invalid", "You must be 18 or older to register"));
        String[] country = AccountServerData.countryById(c.f("country"));
        if (country == null) return json(err("country_invalid", "Choose a country from the list"));
        String cityId = c.f("city_id");
        if (!cityId.isEmpty() && !cityId.equals("0")) {
            String[] city = AccountServerData.cityById(cityId);
            if (city == null || !city[1].equals(country[1])) return json(err("city_invalid", "Choose a city of the country"));
        }
        String phone = digits(c.f("mobile_phone")), email = c.f("email").toLowerCase();
        if (phone.length() < 10 || phone.length() > 15) return json(err("phone_invalid", "Wrong phone number. Enter another number"));
        if (!EMAIL.matcher(email).matches()) return json(err("email_invalid", "The e-mail address is not valid"));
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email))
                return json(err("already_client", "A client with this e-mail is already registered. Log in with your login and password"));
        String firstName = c.f("first_name"), lastName = c.f("last_name");
        for (User u : users.values()) {
            List<String> fields = u.phone.equals(phone) ? Collections.singletonList("mobile_phone")
                    : (firstName + " " + lastName).equalsIgnoreCase(u.name) && c.f("birth_date").equals(u.birthDate)
                    ? Arrays.asList("first_name", "last_name", "birth_date") : null;
            if (fields != null) {
                JsonObject r = err("uniqueness_error", "A client with the data you gave is already registered");
                r.add("fields", Wire.el(fields));
                return json(r);
            }
        }
        List<String> types = c.all("send_type");
        String to = !types.isEmpty() && types.get(0).equals("email") ? email : phone;
        String e = checkCode("registration", to, c.f("code"));
        if (e != null) return json(codeError(e));

        String password = "Rg" + digits(6) + "x";
        User u = addUser(String.valueOf(nextLogin++), password, email, phone, firstName + " " + lastName);
        if (!c.f("first_name_original").isEmpty()) u.nameOriginal = c.f("first_name_original") + " " + c.f("last_name_original");
        u.birthDate = c.f("birth_date"); u.countryId = country[0]; u.city = c.f("city"); u.cityId = cityId;
        u.newsletter = c.f("is_newsletter_allowed").equals("on");
        messages.add(new Message(email, "email", "registration_password", null, "Your login: " + u.login + ", password: " + password, now()));
        Session s = c.fresh();
        s.user = u;
        s.stage = Stage.AUTHORIZED;
        s.clientToken = c.f("client_token");
        JsonObject r = ok("You are registered");
        r.addProperty("isValid", true);
        r.add("clientData", u.clientData());
        return json(r);
    }

    // ---------------------------------------------------------------- tools

    private MockResponse contacts(Ctx c) {
        if (c.expired()) return json(o("success", false, "error", "session_expired", "text", "Your session has expired"));
        boolean ru = AccountServerData.ru(c.locale);
        return json(o("availableTime", ru ? "Круглосуточно" : "24/7", "isChatAvailable", chatAvailable,
                "contacts", Arrays.asList(
                        o("type", "PHONE", "title", ru ? "Служба поддержки" : "Support", "contact", ru ? "+7 800 000-00-00" : "+44 20 0000 0000",
                                "address", ru ? "tel:+78000000000" : "tel:+442000000000"),
                        o("type", "EMAIL", "title", "E-mail", "contact", "support@broker.example", "address", "mailto:support@broker.example"),
                        o("type", "TELEGRAM", "title", "Telegram", "contact", "@broker_support", "address", "https://t.me/broker_support")),
                "socialNetworks", ru ? Arrays.asList(o("network", "VKONTAKTE", "link", "https://vk.com/broker"), o("network", "YOUTUBE", "link", "https://youtube.com/broker"))
                        : Arrays.asList(o("network", "FACEBOOK", "link", "https://facebook.com/broker"), o("network", "TWITTER", "link", "https://twitter.com/broker")),
                "departments", ru ? Arrays.asList("Поддержка", "Финансовый отдел") : Arrays.asList("Support", "Finance")));
    }

    /** The logged-in session of a tools call, or null after the error answer was put in out[0]. */
    private Session toolsSession(Ctx c, MockResponse[] out) {
        Session s = c.authorized(), half = stage(c, Stage.SECOND_STEP);
        if (half != null) out[0] = json(err("second_step", "Confirm the login with the code we send to your phone"));
        else if (s == null) out[0] = c.expired() ? toolsError("session_expired", "Your session has expired") : toolsError("access_denied", "Log in to continue");
        return s;
    }

    private static MockResponse toolsError(String code, String text) {
        return json(o("success", false, "errorCode", code, "error", o("code", code), "text", text));
    }

    private MockResponse toolsCode(Ctx c) {
        MockResponse[] out = new MockResponse[1];
        Session s = toolsSession(c, out);
        if (s == null) return out[0];
        String type = c.f("type"), sendType = c.f("sendType");
        if (!TOOL_TYPES.contains(type)) return toolsError("INVALID_TYPE", "Unknown change type");
        if (!sendType.equals("sms") && !sendType.equals("call")) return toolsError("INVALID_SEND_TYPE", "Choose SMS or a call");
        String e = trySend(type, s.user.phone, sendType, "accounts/trading", c.f("imgcaptcha"));
        int left = leftSeconds(type, s.user.phone);
        if ("timer_error".equals(e))
            return json(o("success", false, "errorCode", "TIMER_ERROR", "params", o("leftSeconds", left), "text", "A new code can be requested in {{timeout}}"));
        if ("show_captcha".equals(e)) return toolsError("SHOW_CAPTCHA", "Enter the digits from the picture");
        if ("captcha_invalid".equals(e)) return toolsError("SHOW_CAPTCHA_INVALID", "The digits from the picture are wrong");
        return json(o("success", true, "timer", o("remainingTime", left), "text", "The code was sent to +" + s.user.phone));
    }

    private MockResponse toolsChange(Ctx c, String purpose) {
        MockResponse[] out = new MockResponse[1];
        Session s = toolsSession(c, out);
        if (s == null) return out[0];
        TradingAccount account = s.user.accounts.get(c.f("accountNumber"));
        if (account == null || !account.platform.equalsIgnoreCase(c.f("platformType"))) return toolsError("ACCOUNT_NOT_FOUND", "No such trading account");
        boolean leverage = purpose.equals("accountChangeLeverage");
        int newLeverage = leverage && c.f("leverage").matches("\\d{1,4}") ? Integer.parseInt(c.f("leverage")) : 0;
        String password = c.f("password");
        if (leverage && (newLeverage < 1 || newLeverage > 1000)) return toolsError("LEVERAGE_INVALID", "The leverage must be from 1:1 to 1:1000");
        if (!leverage && !(purpose.equals("accountChangePassword") ? PASSWORD.matcher(password).matches() : password.matches("[A-Za-z0-9]{5,15}")))
            return toolsError("PASSWORD_INVALID", "The password does not meet the rules");
        if (c.f("confirmCode").isEmpty()) return toolsError("CONFIRM_CODE_REQUIRED", "Request a confirmation code");
        String e = checkCode(purpose, s.user.phone, c.f("confirmCode"));
        if (e != null) return toolsError(e.equals("code_was_not_send") ? "CODE_WAS_NOT_SEND" : e.equals("invalid_confirmation_code")
                ? "INVALID_CONFIRM_CODE" : "CONFIRM_CODE_LIMIT_EXCEED", codeError(e).get("text").getAsString());
        if (leverage) account.leverage = newLeverage;
        else if (purpose.equals("accountChangePassword")) account.password = password;
        else account.phonePassword = password;
        return json(o("success", true, "text", leverage ? "The leverage is now 1:" + newLeverage : "The password was changed"));
    }

    // ---------------------------------------------------------------- mobstat, version

    private MockResponse mobstat(Ctx c, List<Record> list, String field, boolean jsonObject) {
        String id = c.f("appInstallationId"), value = c.f(field);
        if (id.isEmpty()) return json(400, o("success", false, "error", "appInstallationId_required"));
        if (value.isEmpty()) return json(400, o("success", false, "error", field + "_required"));
        if (jsonObject) {
            try {
                JsonElement parsed = new JsonParser().parse(value);
                if (!parsed.isJsonObject()) return json(400, o("success", false, "error", field + "_invalid"));
            } catch (RuntimeException e) {
                return json(400, o("success", false, "error", field + "_invalid"));
            }
        }
        list.add(new Record(id, value, new ArrayList<>(c.all("tags"))));
        return json(o("success", true, "id", list.size()));
    }

    private MockResponse version(Ctx c) {
        String agent = c.rq.getHeader("User-Agent");
        Matcher m = Pattern.compile("^(\\S+) (\\S+) (\\d+(?:\\.\\d+)*)$").matcher(agent == null ? "" : agent.trim());
        if (!m.matches()) return json(400, o("error", "user_agent_invalid"));
        versionChecks.add(agent);
        VersionMode mode = versionMode;
        if (mode == VersionMode.AUTO)
            mode = compare(m.group(3), minVersion) < 0 ? VersionMode.FORCE_UPDATE : compare(m.group(3), latestVersion) < 0 ? VersionMode.MAY_UPDATE : VersionMode.PASS;
        if (mode == VersionMode.PASS) return json(o("result", o("code", "VERSION_OK")));
        String newer = compare(latestVersion, m.group(3)) > 0 ? "Version " + latestVersion : "A new version";
        return json(o("result", mode == VersionMode.FORCE_UPDATE
                ? o("code", "VERSION_DEPRECATED", "title", "Update required", "description", "Version " + m.group(3) + " of " + m.group(2)
                + " is no longer supported. " + newer + " is needed to go on.", "buttonTitle", "Update", "url", updateUrl)
                : o("code", "VERSION_UPDATE", "title", "Update available", "description", newer + " of " + m.group(2)
                + " is available (you have " + m.group(3) + ").", "buttonTitle", "Update", "url", updateUrl)));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    // ---------------------------------------------------------------- helpers

    private long now() { return System.currentTimeMillis() + clockOffset; }

    /** A user by client id, e-mail or phone digits. */
    private User find(String login) {
        if (login == null || login.isEmpty()) return null;
        for (User u : users.values())
            if (u.login.equalsIgnoreCase(login) || u.email.equalsIgnoreCase(login) || (login.matches("[+\\d ()-]{7,}") && u.phone.equals(digits(login))))
                return u;
        return null;
    }

    private String attemptKey(String login) {
        User u = find(login);
        return u != null ? "user:" + u.login : "login:" + login.toLowerCase();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    static String digits(String text) { return text == null ? "" : text.replaceAll("[^0-9]", ""); }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    static JsonObject ok(String text) { return o("success", true, "error", "", "text", text); }
    static JsonObject err(String error, String text) { return o("success", false, "error", error, "text", text); }

    static MockResponse json(JsonElement body) { return json(200, body); }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /** Runs the stand-in alone until the process is stopped, with user 1001 / Passw0rd1. */
    public static void main(String[] args) throws Exception {
        AccountServer acct = new AccountServer();
        acct.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        acct.addUser("1001", "Passw0rd1", "client1001@mail.example", "+7 900 000-10-01", "Ivan Petrov").account("5001001", "mt4", 100);
        System.out.println("bali.sdk.account.url=" + acct.url());
        System.out.println("bali.sdk.mobstat.url=" + acct.url());
        System.out.println("user 1001 / Passw0rd1");
        Thread.currentThread().join();
    }
}
