package gtt.android.apps.bali;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.account.AccountServer;
import stubs.payment.PaymentServer;
import stubs.trading.TradingServer;
import stubs.weldaza.WeldazaGateway;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in servers on localhost, with the app's host settings pointed at them.
 * Start them before the Application is created (a test class's @BeforeClass), since the app reads
 * its settings when it builds the SDK. The payment API answers on the account host, as in the app.
 */
public final class StandIns {

    public final AccountServer account = new AccountServer();
    public final PaymentServer payment = new PaymentServer();
    public final TradingServer trading = new TradingServer();
    public final WeldazaGateway gateway = new WeldazaGateway();

    public static StandIns start() throws Exception {
        StandIns s = new StandIns();
        s.account.start();
        s.payment.start();
        s.trading.start();
        s.gateway.start();
        // Requests the account server does not handle go to the payment server, which is how the
        // payment API answers on the account host.
        s.account.setFallback(s.payment.dispatcher());
        // The payment server learns who is logged in from the account server's sessions.
        s.payment.setLoginResolver(s.account::sessionLogin);
        s.payment.setGateway(s.gateway);
        // The app reads these when it builds the SDK. Statistics go to the account host too.
        System.setProperty("bali.sdk.account.url", s.account.url());
        System.setProperty("bali.sdk.mobstat.url", s.account.url());
        System.setProperty("alrevo.payture.url", s.payment.paytureUrl());
        System.setProperty("bali.web.url", s.payment.webUrl());
        System.setProperty("bali.web.my.url", s.payment.webUrl());
        System.setProperty("bali.api.url", s.trading.httpUrl());
        System.setProperty("bali.ws.guest.url", s.trading.wsUrl(true));
        System.setProperty("bali.ws.real.url", s.trading.wsUrl(false));
        System.setProperty("weldaza.api.url", s.gateway.url());
        System.setProperty("weldaza.socket.url", s.gateway.socketUrl());
        // The start-up domain update hands the app the web site's bases: the payment stand-in's.
        s.account.setDomains(s.payment.webUrl(), s.payment.webUrl());
        return s;
    }

    /**
     * Shuts down in the reverse order of start.
     */
    public void stop() throws Exception {
        gateway.shutdown();
        trading.shutdown();
        payment.shutdown();
        account.shutdown();
    }

    /**
     * Robolectric gives each test a new Application but keeps the app's process-wide singletons
     * (AppPreferences, the demo bonus's order manager) with what earlier tests left in them; this
     * drops them, so the next test's app starts as a fresh install. Call it after each test.
     */
    public static void freshInstall() throws ReflectiveOperationException {
        // Classes and fields are named as strings, so a renamed field fails here with a reflection
        // error, not at compile time.
        String[][] singletons = {{"gtt.android.apps.bali.AppPreferences", "sInstance"},
                {"gtt.android.apps.bali.view.promo.demo_sta_bonus.DefaultOrderManager", "orderManager"}};
        for (String[] singleton : singletons) {
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // Static fields, so null stands for the receiver.
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. The condition is checked after the
        // looper has run, and false is returned rather than thrown, so callers assert.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Starts, like the system, the next activity the app asked for (null if none came). */
    public static Activity startNext() throws Exception {
        Intent[] next = new Intent[1];
        // Returns null after about five seconds without a started activity.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (next[0] == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * Starts the app at its launcher and logs in through the SDK's login screen like a user
     * (login, password, skip the PIN set-up); returns the screen the app opens after the login.
     */
    public static Activity logIn(String login, String password) throws Exception {
        Robolectric.buildActivity(gtt.android.apps.bali.view.SplashActivity.class).setup();
        return signIn(login, password);
    }

    /** The same from the sign-in screen (AuthSdkActivity) the app has just asked for, e.g. after its exit. */
    public static Activity signIn(String login, String password) throws Exception {
        // The sign-in activity only hands on to the SDK's own screen.
        startNext();                                    // AuthSdkActivity
        Activity sdk = startNext();                     // the SDK's AccountActivity
        // The SDK's layout may come after its activity is set up.
        await(() -> sdk.findViewById(gtt.android.apps.bali.R.id.etLogin) != null);
        ((TextView) sdk.findViewById(gtt.android.apps.bali.R.id.etLogin)).setText(login);
        ((TextView) sdk.findViewById(gtt.android.apps.bali.R.id.etPassword)).setText(password);
        // the SDK's CardButton hands its click listener to its inner card
        sdk.findViewById(gtt.android.apps.bali.R.id.login).findViewById(gtt.android.apps.bali.R.id.cardView).performClick();
        // The texts left on the SDK screen explain a failed login.
        if (!await(() -> sdk.findViewById(gtt.android.apps.bali.R.id.btnSkipBack) != null)) {
            throw new AssertionError("no PIN set-up after the login: " + visibleTexts(sdk));
        }
        sdk.findViewById(gtt.android.apps.bali.R.id.btnSkipBack).performClick();
        return startNext();
    }

    /** The texts a user sees on the activity's screen, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE both hide the whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field counts by its hint, so an empty password box reads as "Password".
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            // Blank and whitespace-only texts are left out.
            if (shown != null && shown.toString().trim().length() > 0) {
                texts.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
