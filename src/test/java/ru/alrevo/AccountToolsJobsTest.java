/*
 * Robolectric tests that drive the account SDK inside the host app through contacts, chat,
 * confirmation codes, mobstat, event tracking, start-up checks and remote proxy actions, checking
 * both the screens and what the account server recorded. One set of local servers is started for
 * the whole class, and one client with one trading account is added to it. After each test, the
 * class's client is logged out if it is still logged in, so the next test starts as a visitor.
 * Waiting, typing and dialog lookup come from the registration test's shared helpers, which run
 * the main looper until a condition holds. Tests that change server settings (version mode,
 * domains, code timer, captcha threshold, proxy) restore them in finally blocks because the
 * servers are shared by every test here. A small SOCKS5 proxy at the end records the credentials
 * and targets of the connections routed through it.
 */
package ru.alrevo;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.StandIns;
import gtt.android.apps.bali.push.MessagingService;
import gtt.android.apps.bali.push.OptionsNotificationConstructor;
import gtt.android.apps.bali.view.SplashActivity;
import gtt.android.apps.bali.view.auth.AuthSdkActivity;
import gtt.android.apps.bali.view.contacts.ContactsSdkActivity;
import kotlin.Unit;
import ru.alrevo.accountComponent.R;
import ru.alrevo.analytics.mobstat.ConversionListenerImpl;
import ru.alrevo.analytics.mobstat.services.InstanceIDService;
import ru.alrevo.analytics.tracker.ATrack;
import ru.alrevo.analytics.tracker.event.EMethod;
import ru.alrevo.analytics.tracker.event.EPriority;
import ru.alrevo.analytics.tracker.event.TrackerEvent;
import ru.alrevo.analytics.tracker.handlers.GATrackHandler;
import ru.alrevo.analytics.tracker.handlers.TrackerKey;
import ru.alrevo.common.incomingAction.ActionHandlerModelKt;
import ru.alrevo.common.network.WebViewUrlHelper;
import ru.alrevo.common.toolsFragments.fragments.confirmationCode.ConfirmationCodeFragment;
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType;
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.IConfirmationCodeData;
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.LeverageData;
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.PasswordData;
import ru.alrevo.personal_account.common.AccountActivity;
import stubs.account.AccountServer;
import zendesk.chat.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrevo.AccountRegistrationJobsTest.idle;
import static ru.alrevo.AccountRegistrationJobsTest.lastDialog;
import static ru.alrevo.AccountRegistrationJobsTest.logIn;
import static ru.alrevo.AccountRegistrationJobsTest.nextIntent;
import static ru.alrevo.AccountRegistrationJobsTest.startToLogin;
import static ru.alrevo.AccountRegistrationJobsTest.type;
import static ru.alrevo.AccountRegistrationJobsTest.until;

/**
 * Account tools jobs A21-A27: contacts and chat (the trading app's ContactsSdkActivity), the
 * trading-account confirmation code (ConfirmationCodeFragment in a host activity), mobstat, event
 * tracking, the start-up updates and the remote proxy action, against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountToolsJobsTest {

    /**
     * The one client of this class: its login and password for the login screen, the phone digits
     * the account server files its codes under (lastCode), and the trading account whose leverage
     * and passwords the confirmation tests change.
     */
    private static final String LOGIN = "1401", PASSWORD = "Passw0rd1", PHONE = "79004001401", ACCOUNT = "5001401";

    /**
     * Shared by every test of the class; started once before the first test and stopped after the
     * last.
     */
    private static StandIns servers;
    private static AccountServer account;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        account = servers.account;
        // The client gets a trading account of type mt4 whose leverage starts at 100, the value
        // a23 expects to stay after a wrong code.
        account.addUser(LOGIN, PASSWORD, "client1401@mail.example", "+" + PHONE, "Ivan Petrov").account(ACCOUNT, "mt4", 100);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    @After
    public void logOut() {
        // Only this class's client is checked, so a test that never logged in skips the SDK logout
        // call.
        if (account.isLoggedIn(LOGIN)) {
            AccountRegistrationJobsTest.logOutIfIn();
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Looked up on each call, not cached: after clearAlrevoSdk the next call returns the instance
     * the application holds then, which a24 relies on to restart the SDK.
     */
    private static AlrevoSdk sdk() {
        return BaliApplication.get(app()).getAlrevoSdk();
    }

    /** The contacts screen as the navigation drawer's "Contacts" starts it. */
    private static ActivityController<ContactsSdkActivity> openContacts() {
        // NEW_TASK is the flag a non-activity context needs to start an activity; setup() runs
        // create, start and resume, so the screen begins loading its contacts at once.
        Intent intent = new Intent(app(), ContactsSdkActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(ContactsSdkActivity.class, intent).setup();
    }

    private static boolean shows(Activity activity, String text) {
        // An exact match against one visible text, since List.contains compares whole strings, not
        // substrings.
        return StandIns.visibleTexts(activity).contains(text);
    }

    /**
     * An action as the SDK receives it from outside: URL-encoded JSON. It comes after the start's
     * requests ended (a proxy applies to new connections; one still open would be pooled again).
     */
    private static void action(String json) throws Exception {
        // Waits until the SDK's HTTP client has no running calls, so the new proxy setting is not
        // masked by a connection opened before it.
        assertTrue(until(() -> sdk().getOkHttpClient().dispatcher().runningCallsCount() == 0));
        // The JSON is URL-encoded before toIncomingAction, the form in which the SDK takes actions
        // from outside.
        sdk().getGlobalActionHandler().handle(ActionHandlerModelKt.toIncomingAction(URLEncoder.encode(json, "UTF-8")));
    }

    private static String proxyAction(String payload) {
        // Wraps a payload in a setupProxySettings action with an empty type; the payload is
        // inserted as raw JSON text, so callers must pass a complete object.
        return "{\"action\":\"setupProxySettings\",\"type\":\"\",\"payload\":" + payload + "}";
    }

    /** A trading-account confirmation screen in a host activity, with what its result listener got. */
    private static ConfirmationCodeFragment confirmation(AppCompatActivity host, ConfirmationCodeType type,
                                                        IConfirmationCodeData data, List<Boolean> results) {
        ConfirmationCodeFragment fragment = ConfirmationCodeFragment.newInstance(type, true, data);
        // The listener is a Kotlin function returning Unit, hence Unit.INSTANCE; each result is
        // appended, so a test sees both how many results came and their values.
        fragment.setResultListener(ok -> {
            results.add(ok);
            return Unit.INSTANCE;
        });
        // commitNow adds the fragment under the activity's content view synchronously, so its
        // views (btnReceiveCode, etCode) can be found right after this call.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static AppCompatActivity loggedInHost() throws Exception {
        // Logs the client in through the SDK's own login screen first, so the session exists on
        // the server; the empty AppCompatActivity then only hosts the fragment under test.
        logIn(startToLogin(), LOGIN, PASSWORD);
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static List<String> gaHits(Tracker tracker, int from) {
        // Formats each hit from index from on as type, category/action, then the label and custom
        // dimension when present; e.g. an event with &ec Trade, &ea Buy, &el EURUSD and &cd
        // "Trade: Chart" becomes "event Trade/Buy EURUSD [Trade: Chart]". A screen view has no
        // category or action and shows "null/null".
        return tracker.getHits().subList(from, tracker.getHits().size()).stream()
                .map(h -> h.get("&t") + " " + h.get("&ec") + "/" + h.get("&ea") + (h.containsKey("&el") ? " " + h.get("&el") : "")
                        + (h.containsKey("&cd") ? " [" + h.get("&cd") + "]" : ""))
                .collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void a21_contactsScreenShowsAndOpensContacts() throws Exception {
        // the connection fails (here: an unreachable proxy): an error with Repeat
        ServerSocket closed = new ServerSocket(0);
        // A free port is taken and closed again, so the proxy points at a port with no listener
        // and each connection through it fails.
        int deadPort = closed.getLocalPort();
        closed.close();
        // The proxy is set before the screen opens, so the screen's first load of contacts goes
        // through it and fails.
        action(proxyAction("{\"ProxyHost\":\"127.0.0.1\",\"ProxyPort\":" + deadPort + "}"));
        Activity contacts = openContacts().get();
        // The error layout el_contacts turning visible marks the failed load; on timeout the
        // message carries the visible texts and the server's calls.
        assertTrue(StandIns.visibleTexts(contacts) + " " + account.calls(),
                until(() -> contacts.findViewById(R.id.el_contacts).getVisibility() == View.VISIBLE));
        // The proxy is reset before Repeat, so the repeated load reaches the server directly.
        action("{\"action\":\"resetProxy\",\"type\":\"\",\"payload\":{}}");
        contacts.findViewById(R.id.btnRepeat).performClick();

        // A shown "24/7" is taken as the sign that the contacts loaded; the error layout must then
        // be gone.
        assertTrue(StandIns.visibleTexts(contacts).toString(), until(() -> shows(contacts, "24/7")));
        assertEquals(View.GONE, contacts.findViewById(R.id.el_contacts).getVisibility());
        List<String> texts = StandIns.visibleTexts(contacts);
        for (String shown : new String[]{"Support", "+44 20 0000 0000", "E-mail", "support@broker.example", "Telegram", "@broker_support"}) {
            assertTrue(texts.toString(), texts.contains(shown));
        }
        // Drains the intents started so far, so each nextIntent below returns the one the tap just
        // started.
        while (nextIntent() != null) { }
        ViewGroup rows = contacts.findViewById(R.id.ll_contacts_container);
        // Row 0 is the phone and row 2 the messenger handle, as the intents checked below show;
        // the dial URI carries the number without its spaces.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertEquals("tel:+442000000000", nextIntent().getDataString());
        rows.getChildAt(2).performClick();
        assertEquals("https://t.me/broker_support", nextIntent().getDataString());
        ViewGroup social = contacts.findViewById(R.id.ll_sn_container);
        assertEquals(2, social.getChildCount());
        social.getChildAt(1).performClick();
        assertEquals("https://twitter.com/broker", nextIntent().getDataString());
    }

    @Test
    public void a22_chatFromContactsAndChatNotifications() throws Exception {
        // Chat.INSTANCE is a singleton shared across tests; it is reset before this test reads its
        // providers.
        Chat.INSTANCE.resetChat();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // the support's chat is closed: no chat button
        account.setChatAvailable(false);
        // With chat unavailable the loaded screen hides btn_chat; this screen is destroyed before
        // the second opens, so only one contacts screen is alive at a time.
        ActivityController<ContactsSdkActivity> closedChat = openContacts();
        assertTrue(until(() -> shows(closedChat.get(), "24/7")));
        assertEquals(View.GONE, closedChat.get().findViewById(R.id.btn_chat).getVisibility());
        closedChat.pause().stop().destroy();
        account.setChatAvailable(true);

        ActivityController<ContactsSdkActivity> contacts = openContacts();
        View chatButton = contacts.get().findViewById(R.id.btn_chat);
        assertTrue(until(() -> chatButton.getVisibility() == View.VISIBLE));
        while (nextIntent() != null) { }
        chatButton.performClick();
        // Tapping the chat button sets up the chat providers with the Support department before
        // the messaging screen starts.
        assertNotNull(Chat.INSTANCE.providers());
        assertEquals("Support", Chat.INSTANCE.providers().chatProvider().getDepartment());
        // next() starts the activity the tap launched, as the system would; it must be the
        // MessagingActivity.
        Activity chat = AccountRegistrationJobsTest.next();
        assertEquals("MessagingActivity", chat.getClass().getSimpleName());
        // The contacts screen is paused as it would be behind the chat; resuming it later is what
        // marks the chat as left.
        contacts.pause();
        // the chat screen (Zendesk stand-in): its log, the message field and Send
        ViewGroup chatScreen = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) chatScreen.getChildAt(1)).setText("Hello, I need help");
        // The chat screen's children are read by position: the message field at 1 and Send at 2,
        // while the log is the first visible text and prefixes the visitor's messages with
        // "visitor: ".
        chatScreen.getChildAt(2).performClick();
        assertTrue(StandIns.visibleTexts(chat).toString(), until(() -> StandIns.visibleTexts(chat).get(0).contains("visitor: Hello, I need help")));

        // messages of the open chat are not notified; after the chat was left they are
        sdk().getContactsManager().addChatEventsListener(new OptionsNotificationConstructor(app()));
        // Both the in-app listener and the push service post under notification id 10, the id
        // every check in this test reads.
        Chat.INSTANCE.providers().chatProvider().receiveMessage("Anna", "Let me check");
        // idle(100) gives the listener time to post before the check that nothing was posted while
        // the chat was open.
        idle(100);
        assertNull(shadowOf(notifications).getNotification(10));
        contacts.resume();
        Chat.INSTANCE.providers().chatProvider().receiveMessage("Anna", "Your account is verified");
        assertTrue(until(() -> shadowOf(notifications).getNotification(10) != null));
        // The notification's title is the message's author and its text the message.
        Notification inApp = shadowOf(notifications).getNotification(10);
        assertEquals("Anna", shadowOf(inApp).getContentTitle().toString());
        assertEquals("Your account is verified", shadowOf(inApp).getContentText().toString());
        // The listener is removed so it does not post notifications for chat events in later
        // tests.
        sdk().getContactsManager().removeChatEventsListener();

        // a chat push: a notification that opens the chat
        notifications.cancelAll();
        // The notifications are cleared first so the in-app one under id 10 cannot pass the push
        // check; only create() is run, and onMessageReceived gets a data map with the chat push
        // type, author and message.
        ServiceController<MessagingService> push = Robolectric.buildService(MessagingService.class).create();
        Map<String, String> data = new HashMap<>();
        data.put("type", "zd.chat.msg");
        data.put("author", "Anna");
        data.put("message", "Anything else?");
        push.get().onMessageReceived(new RemoteMessage(data, null));
        Notification pushed = shadowOf(notifications).getNotification(10);
        assertNotNull(pushed);
        assertEquals("Anything else?", shadowOf(pushed).getContentText().toString());
        // The pending intent targets AuthSdkActivity with an open_chat extra, not the messaging
        // screen directly.
        Intent open = shadowOf(pushed.contentIntent).getSavedIntent();
        assertEquals(AuthSdkActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.hasExtra("open_chat"));
    }

    @Test
    public void a23_tradingAccountLeverageWithConfirmationCode() throws Exception {
        AppCompatActivity host = loggedInHost();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // Asks for leverage 500 on the trading account that starts at 100.
        confirmation(host, ConfirmationCodeType.CHANGE_LEVERAGE, new LeverageData(500, ACCOUNT, "mt4"), results);
        // The code on file before the request, so the wait below needs a new one, not one left by
        // an earlier test.
        String before = account.lastCode(PHONE);
        host.findViewById(R.id.btnReceiveCode).performClick();
        // A new code and a visible timer text together mark a sent code; Receive code then stays
        // disabled while the timer runs.
        assertTrue(until(() -> account.lastCode(PHONE) != null && !account.lastCode(PHONE).equals(before)
                && host.findViewById(R.id.tv_timer_desc).getVisibility() == View.VISIBLE));
        assertFalse(host.findViewById(R.id.btnReceiveCode).isEnabled());
        String code = account.lastCode(PHONE);

        // a wrong code: the server's text, the leverage stays
        type(host, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it is
        // wrong even when the server issued 000000.
        host.findViewById(R.id.btn_change).performClick();
        assertTrue(until(() -> shows(host, "Wrong code")));
        // A wrong code reports no result to the listener, so the screen can still be used with the
        // right code.
        assertTrue(results.isEmpty());
        assertEquals(100, account.user(LOGIN).accounts.get(ACCOUNT).leverage);

        type(host, R.id.etCode, code);
        // The enabled state is checked before the tap, since View.performClick calls the click
        // listener even on a disabled view.
        assertTrue(host.findViewById(R.id.btn_change).isEnabled());
        host.findViewById(R.id.btn_change).performClick();
        assertTrue(until(() -> !results.isEmpty()));
        // Exactly one result, true, and the server's leverage is then 500.
        assertEquals(Collections.singletonList(true), results);
        assertEquals(500, account.user(LOGIN).accounts.get(ACCOUNT).leverage);
    }

    @Test
    public void a24_mobstatRegistersInstallTokenAndConversion() throws Exception {
        // The installation id ties each record below to this app instance, so records from other
        // tests in the server's lists are ignored.
        String id = sdk().getAppConfig().getAppInstallationId();
        assertNotNull(id);
        // the push token, when Firebase hands it to the app
        FirebaseInstanceId.getInstance().setToken("token-" + id);
        // Creating the token service sends the current token; onTokenRefresh then sends the new
        // one, and each is checked by installation id and value.
        ServiceController<InstanceIDService> tokens = Robolectric.buildService(InstanceIDService.class).create();
        assertTrue(until(() -> account.deviceTokens().stream().anyMatch(r -> r.appInstallationId.equals(id) && r.value.equals("token-" + id))));
        FirebaseInstanceId.getInstance().setToken("token2-" + id);
        tokens.get().onTokenRefresh();
        assertTrue(until(() -> account.deviceTokens().stream().anyMatch(r -> r.appInstallationId.equals(id) && r.value.equals("token2-" + id))));
        // a sent token is not sent again by the next SDK start
        long sent = account.deviceTokens().stream().filter(r -> r.appInstallationId.equals(id)).count();
        // The count of this instance's token records is taken first; clearAlrevoSdk drops the SDK
        // and sdk() builds a new one, and after half a second that count must be unchanged.
        BaliApplication.get(app()).clearAlrevoSdk();
        sdk();
        idle(500);
        assertEquals(sent, account.deviceTokens().stream().filter(r -> r.appInstallationId.equals(id)).count());

        // the install; without AppsFlyer data no conversion
        sdk().getMobstat().registerStartApp();
        // The install record's JSON carries the application name, the platform and the latest
        // token, token2.
        assertTrue(until(() -> account.installs().stream().anyMatch(r -> r.appInstallationId.equals(id))));
        AccountServer.Record install = account.installs().stream().filter(r -> r.appInstallationId.equals(id)).findFirst().get();
        assertTrue(install.value, install.value.contains("\"applicationName\":\"ru.alrevo.fix-contracts\"")
                && install.value.contains("\"devicePlatform\":\"android\"") && install.value.contains("\"deviceToken\":\"token2-" + id + "\""));
        // idle(300) gives any conversion request time to arrive before the check that none did.
        idle(300);
        assertTrue(account.conversions().stream().noneMatch(r -> r.appInstallationId.equals(id)));

        // AppsFlyer's conversion data goes once, with the next start registration
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "partner_ads");
        // The listener's success call keeps the conversion data for the next start registration.
        new ConversionListenerImpl().onConversionDataSuccess(conversion);
        sdk().getMobstat().registerStartApp();
        // The conversion goes with this registration and the saved send flag turns true; the third
        // registration below then adds an install but no second conversion.
        assertTrue(until(() -> account.conversions().stream().anyMatch(r -> r.appInstallationId.equals(id))
                && Boolean.TRUE.equals(sdk().getPrefRepository().restore("appsflyer_conversation_send_state", Boolean.class, false))));
        assertTrue(account.conversions().stream().filter(r -> r.appInstallationId.equals(id)).findFirst().get().value.contains("partner_ads"));
        sdk().getMobstat().registerStartApp();
        // Three install records, one for each registerStartApp call in this test; the SDK restart
        // above added none.
        assertTrue(until(() -> account.installs().stream().filter(r -> r.appInstallationId.equals(id)).count() == 3));
        idle(300);
        assertEquals(1, account.conversions().stream().filter(r -> r.appInstallationId.equals(id)).count());
    }

    @Test
    public void a25_eventsReachTheTrackHandlers() throws Exception {
        Map<TrackerKey, Object> params = new HashMap<>();
        params.put(TrackerKey.GA_TRACKING_ID, "UA-1401-1");
        // The GA handler is registered under its ID with a tracking id; the tracker for that same
        // id is read back to see its hits.
        ATrack.INSTANCE.addTrackHandler(GATrackHandler.ID, new GATrackHandler(app(), params));
        try {
            Tracker ga = GoogleAnalytics.getInstance(app()).newTracker("UA-1401-1");
            // gaHits reads only hits after this index, so hits already held by the tracker are
            // left out.
            int from = ga.getHits().size();
            Activity sdk = startToLogin();
            sdk.findViewById(R.id.register).performClick();
            // Registration is opened and then left through its already-a-client button; the
            // authorization screen's event is waited for, and the registration screen event must
            // come before the log-in button event.
            assertTrue(StandIns.visibleTexts(sdk).toString(), until(() -> sdk.findViewById(R.id.btnAlreadyClient) != null));
            sdk.findViewById(R.id.btnAlreadyClient).performClick();
            assertTrue(until(() -> gaHits(ga, from).contains("event Authorization/Screen")));
            List<String> hits = gaHits(ga, from);
            assertTrue(hits.toString(), hits.indexOf("event Registration/Screen") < hits.indexOf("event Registration/Log in button is pressed"));

            // GA takes low and old events (screens as screen views, a "label" value as the label), not high ones
            int mark = ga.getHits().size();
            ATrack.INSTANCE.track(new TrackerEvent("Registration", "User is registered", EPriority.HIGH, EMethod.REGISTRATION));
            ATrack.INSTANCE.track(new TrackerEvent("Trade", "Chart", EPriority.OLD, EMethod.SCREEN));
            ATrack.INSTANCE.track(new TrackerEvent("Trade", "Buy", EPriority.OLD, EMethod.LOG).withValues("label", "EURUSD"));
            ATrack.INSTANCE.track(new TrackerEvent("Trade", "Deposit", EPriority.OLD, EMethod.PURCHASE));
            // The OLD purchase event adds no hit either; the screen's "Trade: Chart" stays as the
            // custom dimension of the next event, so exactly two hits are expected.
            assertEquals(Arrays.asList("screenview null/null [Trade: Chart]", "event Trade/Buy EURUSD [Trade: Chart]"), gaHits(ga, mark));

            // a GA handler without its tracking id is refused
            assertThrows(IllegalArgumentException.class, () -> new GATrackHandler(app(), Collections.emptyMap()));
        } finally {
            // Removed in finally so the handler does not receive other tests' events.
            ATrack.INSTANCE.removeTrackHandler(GATrackHandler.ID);
        }
    }

    @Test
    public void a26_startUpDomainUpdateAndVersionDialogs() throws Exception {
        // Version mode and domains are restored in finally, and the domains fetched again, because
        // the server is shared by the class's tests.
        try {
            // the SDK's start fetches the sites' domains
            account.setDomains("https://mirror.example", "https://my.mirror.example");
            // Two domains: the first becomes the sites' base and the second the redirect base;
            // MAY_UPDATE makes the start show the optional-update dialog.
            account.setVersionMode(AccountServer.VersionMode.MAY_UPDATE);
            // The SDK is cleared so the splash builds a new one whose start fetches the domains
            // set above.
            BaliApplication.get(app()).clearAlrevoSdk();
            Robolectric.buildActivity(SplashActivity.class).setup();
            // A locale's URL is the domain with the locale as its path, e.g. "en" gives the first
            // domain plus "/en"; the redirect URL is built the same way from the second domain.
            assertTrue(until(() -> WebViewUrlHelper.INSTANCE.getUrlByLocale("en").equals("https://mirror.example/en")));
            assertEquals("https://my.mirror.example/en", WebViewUrlHelper.INSTANCE.getRedirectUrlByLocale("en"));

            // may update: Cancel goes on into the app
            assertTrue(until(() -> lastDialog(AlertDialog.class) != null));
            // The optional dialog shows Cancel, and Cancel continues to AuthSdkActivity.
            AlertDialog may = lastDialog(AlertDialog.class);
            assertEquals(View.VISIBLE, may.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            may.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(100);
            assertEquals(AuthSdkActivity.class.getName(), nextIntent().getComponent().getClassName());

            // must update: only the update link; Back closes the app
            account.setVersionMode(AccountServer.VersionMode.FORCE_UPDATE);
            // A fresh splash asks again, now in FORCE_UPDATE mode, whose dialog hides Cancel.
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(until(() -> lastDialog(AlertDialog.class) != null));
            AlertDialog force = lastDialog(AlertDialog.class);
            assertEquals(View.GONE, force.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            // A Back key-up sent to the dialog finishes the splash and starts no other activity.
            force.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(splash.get().isFinishing());
            assertNull(nextIntent());
            // A third splash checks the update button: it opens the app's store page with
            // ACTION_VIEW and finishes the splash, again starting nothing else.
            ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(until(() -> lastDialog(AlertDialog.class) != null));
            lastDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            Intent update = nextIntent();
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            assertEquals("market://details?id=gtt.android.apps.bali", update.getDataString());
            assertTrue(again.get().isFinishing());
            assertNull(nextIntent());
        } finally {
            account.setVersionMode(AccountServer.VersionMode.AUTO);
            account.setDomains(servers.payment.webUrl(), servers.payment.webUrl());
            // AUTO mode and the payment server's web URL for both domains; updateDomains fetches
            // them at once, and the wait makes sure the URL helper points back before the next
            // test.
            sdk().getStartupUpdater().updateDomains();
            assertTrue(until(() -> WebViewUrlHelper.INSTANCE.getUrlByLocale("en").equals(servers.payment.webUrl() + "/en")));
        }
    }

    @Test
    public void a27_remoteProxySettingsRouteTheSdkClient() throws Exception {
        // The proxy is closed by try-with-resources; finally still resets the SDK's proxy.
        try (Socks5 proxy = new Socks5()) {
            // no port: not a proxy setting
            action(proxyAction("{\"ProxyHost\":\"127.0.0.1\"}"));
            // A direct load still completes and the proxy sees no connection.
            ActivityController<ContactsSdkActivity> direct = openContacts();
            assertTrue(until(() -> shows(direct.get(), "24/7")));
            direct.pause().stop().destroy();
            assertTrue(proxy.seen.isEmpty());

            // With host, port, user name and password the setting applies; the recorded entry
            // shows the SDK's request reached the account server through the proxy with those
            // credentials.
            action(proxyAction("{\"ProxyHost\":\"127.0.0.1\",\"ProxyPort\":" + proxy.port()
                    + ",\"ProxyUsername\":\"agent\",\"ProxyPass\":\"s3cret\"}"));
            ActivityController<ContactsSdkActivity> proxied = openContacts();
            assertTrue(until(() -> shows(proxied.get(), "24/7")));
            proxied.pause().stop().destroy();
            int port = Integer.parseInt(account.url().replaceAll(".*:(\\d+)/$", "$1"));
            assertEquals(Collections.singletonList("agent:s3cret@127.0.0.1:" + port), proxy.seen);

            // an action the SDK does not know leaves the proxy as it is
            action("{\"action\":\"showPromo\",\"type\":\"\"}");
            sdk().getOkHttpClient().connectionPool().evictAll();           // the next request connects anew
            ActivityController<ContactsSdkActivity> still = openContacts();
            assertTrue(until(() -> shows(still.get(), "24/7")));
            still.pause().stop().destroy();
            // A second proxied connection, so the unknown action kept the proxy.
            assertEquals(2, proxy.seen.size());

            action("{\"action\":\"resetProxy\",\"type\":\"\",\"payload\":{}}");
            ActivityController<ContactsSdkActivity> reset = openContacts();
            assertTrue(until(() -> shows(reset.get(), "24/7")));
            // After resetProxy the count stays at two: requests go direct again.
            assertEquals(2, proxy.seen.size());
        } finally {
            action("{\"action\":\"resetProxy\",\"type\":\"\",\"payload\":{}}");
            // The default Authenticator is JVM-wide, so it is cleared to keep credentials from
            // carrying into later tests.
            java.net.Authenticator.setDefault(null);
        }
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void versionCodes_belowMinimumMustUpdateBelowLatestMayUpdate() throws Exception {
        try {
            // The server reports a minimum and a latest version and the app is 1.0: minimum 1.1
            // gives the required-update title, minimum 1.0 with latest 1.2 the optional one, and
            // latest 1.0 no dialog, the splash going on to AuthSdkActivity.
            String[][] cases = {{"1.1", "1.2", "Update required"}, {"1.0", "1.2", "Update available"}, {"0.9", "1.0", null}};
            for (String[] c : cases) {
                account.setVersions(c[0], c[1]);
                while (nextIntent() != null) { }
                Robolectric.buildActivity(SplashActivity.class).setup();
                if (c[2] == null) {
                    // nextIntent is consumed inside the wait, so other intents are dropped until
                    // AuthSdkActivity's start arrives.
                    assertTrue(until(() -> {
                        Intent next = nextIntent();
                        return next != null && next.getComponent().getClassName().equals(AuthSdkActivity.class.getName());
                    }));
                } else {
                    assertTrue(until(() -> lastDialog(AlertDialog.class) != null));
                    AlertDialog dialog = lastDialog(AlertDialog.class);
                    // The message names the app's version 1.0, and the title tells the two modes
                    // apart.
                    assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1.0"));
                    assertNotNull(dialog.findViewById(R.id.alertTitle));
                    assertEquals(c[2], ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
                    // Dismissed, since lastDialog skips dialogs that are not showing, so the next
                    // case finds its own dialog.
                    dialog.dismiss();
                }
                List<String> checks = account.versionChecks();
                // The server's last version check records the platform, the app name and its
                // version.
                assertEquals("android fix-contracts 1.0", checks.get(checks.size() - 1));
            }
        } finally {
            // Resets both versions to "0" for the class's later tests.
            account.setVersions("0", "0");
        }
    }

    @Test
    public void confirmationCodeRules_timerCaptchaAndPasswordChecks() throws Exception {
        AppCompatActivity host = loggedInHost();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // "weak" breaks the trading password rules, so the change ends with false and the server's
        // PASSWORD_INVALID text even with a right code.
        ConfirmationCodeFragment first = confirmation(host, ConfirmationCodeType.CHANGE_ACCOUNT_PASS, new PasswordData("weak", ACCOUNT, "mt4"), results);
        host.findViewById(R.id.btnReceiveCode).performClick();
        assertTrue(until(() -> host.findViewById(R.id.tv_timer_desc).getVisibility() == View.VISIBLE));
        String code = account.lastCode(PHONE);

        // the trading password rules: refused before the code is used
        type(host, R.id.etCode, code);
        host.findViewById(R.id.btn_change).performClick();
        assertTrue(until(() -> results.equals(Collections.singletonList(false)) && shows(host, "PASSWORD_INVALID")));

        // the same change asked again within the timer: the time left
        host.getSupportFragmentManager().beginTransaction().remove(first).commitNow();
        // The first screen is removed and a second asks for the same change with a valid password;
        // its Receive code shows the time left instead of sending, and the earlier code still
        // works.
        results.clear();
        confirmation(host, ConfirmationCodeType.CHANGE_ACCOUNT_PASS, new PasswordData("Trade1pass", ACCOUNT, "mt4"), results);
        host.findViewById(R.id.btnReceiveCode).performClick();
        // A text such as "A new code can be requested in 01:59": two minute digits and seconds
        // from 00 to 59.
        assertTrue(until(() -> StandIns.visibleTexts(host).stream().anyMatch(t -> t.matches("A new code can be requested in \\d\\d:[0-5]\\d"))));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_timer_desc).getVisibility());
        type(host, R.id.etCode, code);
        host.findViewById(R.id.btn_change).performClick();
        assertTrue(until(() -> results.equals(Collections.singletonList(true))));
        assertEquals("Trade1pass", account.user(LOGIN).accounts.get(ACCOUNT).password);

        // after some codes, a code needs the captcha (phone password change)
        int timer = account.codeTimerSeconds, beforeCaptcha = account.codesBeforeCaptcha;
        // The timer is set to 0 and the captcha threshold to 1, so the second code request right
        // away needs the captcha; finally puts back the saved values.
        try {
            account.codeTimerSeconds = 0;
            account.codesBeforeCaptcha = 1;
            // The phone password change gets its own host activity.
            AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            List<Boolean> phoneResults = new CopyOnWriteArrayList<>();
            confirmation(other, ConfirmationCodeType.CHANGE_PHONE_PASS, new PasswordData("Phone12", ACCOUNT, "mt4"), phoneResults);
            other.findViewById(R.id.btnReceiveCode).performClick();
            // The first send shows up as a message whose purpose is accountChangePhone.
            assertTrue(until(() -> account.messages().stream().anyMatch(m -> m.purpose.equals("accountChangePhone"))));
            // Captcha image requests so far, so the wait below needs a new one.
            long captchaImages = account.calls().stream().filter(c -> c.contains("accounts/trading/captcha")).count();
            // With the timer at 0, Receive code turns enabled again soon after the first send.
            assertTrue(until(() -> other.findViewById(R.id.btnReceiveCode).isEnabled()));
            other.findViewById(R.id.btnReceiveCode).performClick();
            assertTrue(until(() -> lastDialog(AlertDialog.class) != null && lastDialog(AlertDialog.class).findViewById(R.id.tetCode) != null));
            assertTrue(account.calls().toString(), until(() -> account.calls().stream().filter(c -> c.contains("accounts/trading/captcha")).count() > captchaImages));
            AlertDialog captcha = lastDialog(AlertDialog.class);
            ((TextView) captcha.findViewById(R.id.tetCode)).setText(account.captchaAnswer("accounts/trading"));
            // Messages before confirming; a new one shows the captcha answer was taken and a code
            // went out.
            int sends = account.messages().size();
            captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(until(() -> account.messages().size() > sends));
            type(other, R.id.etCode, account.lastCode(PHONE));
            other.findViewById(R.id.btn_change).performClick();
            assertTrue(until(() -> phoneResults.equals(Collections.singletonList(true))));
            assertEquals("Phone12", account.user(LOGIN).accounts.get(ACCOUNT).phonePassword);
        } finally {
            account.codeTimerSeconds = timer;
            account.codesBeforeCaptcha = beforeCaptcha;
        }
    }

    @Test
    public void confirmationCodeTimerOutlivesItsViewWithoutACrash() throws Exception {
        AppCompatActivity host = loggedInHost();
        int beforeCaptcha = account.codesBeforeCaptcha;
        try {
            // A threshold of 100 keeps the captcha out of this test.
            account.codesBeforeCaptcha = 100;
            ConfirmationCodeFragment fragment = confirmation(host, ConfirmationCodeType.CHANGE_ACCOUNT_PASS,
                    new PasswordData("Trade2pass", ACCOUNT, "mt4"), new CopyOnWriteArrayList<>());
            host.findViewById(R.id.btnReceiveCode).performClick();
            assertTrue(until(() -> host.findViewById(R.id.tv_timer_desc).getVisibility() == View.VISIBLE));
            // the screen goes on the back stack: its view is destroyed while the countdown runs
            host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            // Three seconds of looper time let the countdown tick while the view is gone;
            // reattaching must rebuild the view with its Receive code button.
            idle(3000);
            host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            assertNotNull(host.findViewById(R.id.btnReceiveCode));
        } finally {
            account.codesBeforeCaptcha = beforeCaptcha;
        }
    }

    @Test
    public void expiredSessionOnOneScreenAsksTheLoginEachTime() throws Exception {
        Activity sdk = startToLogin();
        logIn(sdk, LOGIN, PASSWORD);
        // Skip leaves the PIN set-up screen, ending the login flow.
        sdk.findViewById(R.id.btnSkipBack).performClick();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Timer 0 lets Receive code be tapped in each round, and threshold 100 keeps the captcha
        // away; both are restored in finally.
        int timer = account.codeTimerSeconds, beforeCaptcha = account.codesBeforeCaptcha;
        try {
            account.codeTimerSeconds = 0;
            account.codesBeforeCaptcha = 100;
            confirmation(host, ConfirmationCodeType.CHANGE_ACCOUNT_PASS, new PasswordData("Trade3pass", ACCOUNT, "mt4"),
                    new CopyOnWriteArrayList<>());
            // Two rounds, each expiring the session on the server, tapping Receive code and
            // expecting a new AccountActivity start, a login, then exactly one message sent.
            for (int round = 1; round <= 2; round++) {
                account.expireSession(LOGIN);
                assertTrue(until(() -> host.findViewById(R.id.btnReceiveCode).isEnabled()));
                int sends = account.messages().size();
                while (nextIntent() != null) { }
                host.findViewById(R.id.btnReceiveCode).performClick();
                // A one-element array, because the lambda can only write through an effectively
                // final holder.
                Intent[] relogin = new Intent[1];
                assertTrue("the login asked, round " + round, until(() -> {
                    // Each pass drains every started intent and keeps an AccountActivity one;
                    // other intents are dropped.
                    for (Intent next; (next = nextIntent()) != null; ) {
                        if (next.getComponent().getClassName().equals(AccountActivity.class.getName())) relogin[0] = next;
                    }
                    return relogin[0] != null;
                }));
                // The login screen is built from the very intent the SDK started, so its extras
                // reach the screen.
                Activity login = Robolectric.buildActivity(AccountActivity.class, relogin[0]).setup().get();
                assertTrue(until(() -> login.findViewById(R.id.etLogin) != null));
                logIn(login, LOGIN, PASSWORD);
                login.findViewById(R.id.btnSkipBack).performClick();
                // Exactly one new message: the tap's code goes out once, after the login.
                assertTrue("the code sent after the login, round " + round, until(() -> account.messages().size() == sends + 1));
            }
        } finally {
            account.codeTimerSeconds = timer;
            account.codesBeforeCaptcha = beforeCaptcha;
        }
    }

    /** A SOCKS5 proxy that asks for a login, relays to the target and records "user:password@host:port". */
    static final class Socks5 implements Closeable {
        /**
         * One entry per connection as user:password@host:port; serving threads append to it, so a
         * thread-safe list is used.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        /**
         * Port 0 picks a free port; backlog 50; bound to the loopback address only.
         */
        private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        Socks5() throws IOException {
            // The accepting thread serves each client on its own daemon thread; close() makes
            // accept throw, which ends the loop, and daemon threads do not keep the JVM alive.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket client = server.accept();
                        Thread serve = new Thread(() -> serve(client));
                        serve.setDaemon(true);
                        serve.start();
                    }
                } catch (IOException closed) {
                    // the proxy was closed
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        int port() {
            return server.getLocalPort();
        }

        /**
         * Reads a one-byte length, then that many bytes as UTF-8; a length of zero gives an empty
         * string.
         */
        private static String string(DataInputStream in) throws IOException {
            byte[] bytes = new byte[in.readUnsignedByte()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /**
         * Picks user/password whatever methods the client offered, records the credentials and the
         * CONNECT target, connects to it and relays both ways until one side ends.
         */
        private void serve(Socket client) {
            try (Socket c = client) {
                DataInputStream in = new DataInputStream(c.getInputStream());
                OutputStream out = c.getOutputStream();
                in.readUnsignedByte();                                  // version 5
                in.skipBytes(in.readUnsignedByte());                    // the client's methods
                out.write(new byte[]{5, 2});                            // user/password
                // The version byte of the user/password step, read and not checked.
                in.readUnsignedByte();
                String user = string(in), password = string(in);
                // Any user and password are accepted.
                out.write(new byte[]{1, 0});
                in.readUnsignedByte();
                in.readUnsignedByte();                                  // CONNECT
                // The reserved byte before the address type.
                in.readUnsignedByte();
                int type = in.readUnsignedByte();
                String host;
                // Type 3 is a name with a length byte; any other type is read as a raw address, 4
                // bytes for type 1 and 16 otherwise.
                if (type == 3) {
                    host = string(in);
                } else {
                    byte[] address = new byte[type == 1 ? 4 : 16];
                    in.readFully(address);
                    host = InetAddress.getByAddress(address).getHostAddress();
                }
                // The target port, two bytes big-endian as readUnsignedShort reads them.
                int port = in.readUnsignedShort();
                seen.add(user + ":" + password + "@" + host + ":" + port);
                // The target is connected before the reply, so a failed connect throws and closes
                // the client without one.
                try (Socket target = new Socket(host, port)) {
                    // The success reply; the client starts sending the tunneled bytes only after
                    // it.
                    out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    // Client-to-target copying runs on a daemon thread while this thread copies
                    // target-to-client; the target socket closes when this direction ends.
                    Thread up = new Thread(() -> copy(in, target));
                    up.setDaemon(true);
                    up.start();
                    copy(target.getInputStream(), c);
                }
            } catch (IOException ended) {
                // the connection ended
            }
        }

        /**
         * Copies until end of stream, then shuts down only the output side, so the peer sees the
         * end while the other direction can still finish.
         */
        private static void copy(InputStream from, Socket to) {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.getOutputStream().write(buffer, 0, n);
                }
                to.shutdownOutput();
            } catch (IOException ended) {
                // one side closed
            }
        }

        @Override
        public void close() throws IOException {
            // Closing the server socket makes the blocked accept throw and ends the accepting
            // thread; relays already open run until their sockets end.
            server.close();
        }
    }
}
