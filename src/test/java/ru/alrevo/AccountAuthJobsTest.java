/*
 * Drives the account SDK's sign-in flows through Robolectric as a user would, against account and
 * trading servers started once for the class, then checks the password, PIN and error rules behind
 * them. Each job enters through openApp, types into fields and taps buttons found by id under the
 * screen field, and waits with await, which runs the main looper in 20 ms steps until a condition
 * holds. The running list and screen are shared by all helpers: start records each controller,
 * destroyFinished tears finished ones down, and find, text and count search screen, so a job sets
 * screen before using them.
 */
package ru.alrevo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.StandIns;
import gtt.android.apps.bali.view.SplashActivity;
import ru.alrevo.accountComponent.R;
import ru.alrevo.common.utils.StringCipher;
import ru.alrevo.personal_account.common.AccountActivity;
import ru.alrevo.personal_account.components.authorization.common.UtilsKtKt;
import stubs.account.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in jobs A1-A8 of the account SDK, each from the app's start (splash, version check, the
 * host's AuthSdkActivity, the SDK's AccountActivity) against the account server stand-in, then the
 * rules they rest on: password rules, PIN branches, error routing.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthJobsTest {

    /**
     * Class name of the trading activity the sign-in flows end on; it is compared with the
     * component class name of the next started intent.
     */
    private static final String APP = "gtt.android.apps.bali.view.BaliActivity";

    /**
     * Static and started once in startServers, so users, failure counts and recorded calls build
     * up across tests; each test therefore signs in with its own login.
     */
    private static StandIns servers;
    private static AccountServer account;

    /**
     * Controllers of the activities this test started and has not destroyed yet; nextStart
     * finishes all of them and destroyFinished drops the finishing ones.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * The activity the view helpers search; null until openApp or a job sets it, in which case
     * await's failure message prints "-" for its texts.
     */
    private Activity screen;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        account = servers.account;
        // Gives the trading server a USD account holding 500 before any test logs in, for the jobs
        // that reach the trading screen.
        servers.trading.addRealAccount("USD", 500);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    @Before
    public void resetLimits() {
        // loginErrorsFollowTheirCodes lowers this limit to 2; putting 6 back before each test
        // keeps that lower limit from blocking the logins of later tests.
        account.blockAfterFailures = 6;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void a1_loginWithPasswordOpensTheApp() throws Exception {
        account.addUser("1101", "Passw0rd1");
        openApp();
        // A wrong password first: the server counts one failure, the login screen stays (its
        // forgotPassword link is still found) and no session opens.
        loginWith("1101", "Passw0rd9");
        awaitRefused("1101", 1);
        assertNotNull("still the login screen", find(R.id.forgotPassword));
        assertFalse(account.isLoggedIn("1101"));

        // The right password leads to the PIN set-up offer, and the server session already exists
        // at that point, before any PIN is set.
        loginWith("1101", "Passw0rd1");
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        assertTrue(account.isLoggedIn("1101"));
        tap(R.id.btnSkipBack);
        assertEquals(APP, nextStarted().getComponent().getClassName());
    }

    @Test
    public void a2_secondStepCodeCompletesTheLogin() throws Exception {
        // secondStep makes this user's password login wait for a code the server sends, so the
        // password alone does not open a session.
        account.addUser("1201", "Passw0rd1").secondStep();
        openApp();
        loginWith("1201", "Passw0rd1");
        await("code screen, code sent", () -> find(R.id.tvTimer) != null && account.lastCode("1201") != null);
        // The timer must read 00 or 01 minutes with any seconds, e.g. "A new code can be requested
        // in 00:59", while the new-code button stays disabled.
        await("countdown", () -> text(R.id.tvTimer).matches("A new code can be requested in 0[01]:\\d\\d"));
        assertFalse("no new code while the countdown runs", find(R.id.btnReceiveCode).isEnabled());
        assertFalse(account.isLoggedIn("1201"));

        String code = account.lastCode("1201");
        // A code sure to differ from the sent one: if the server sent 000000, 111111 is typed,
        // otherwise 000000.
        type(R.id.etCode, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btnLogin);
        await("wrong code refused", () -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.etCode, code);
        tap(R.id.btnLogin);
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        assertTrue(account.isLoggedIn("1201"));
    }

    @Test
    public void a3_pinSetUpThenPinLoginOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fingerprint feature, detected hardware and one enrolled fingerprint are set before
        // login, so the SDK keeps a fingerprint code beside the typed PIN.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        account.addUser("1301", "Passw0rd1");
        openApp();
        loginWith("1301", "Passw0rd1");
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        pin("1234");
        await("PIN repeated", () -> shows("Repeat the PIN code"));
        pin("1234");
        assertEquals(APP, nextStarted().getComponent().getClassName());
        // Slot 1 on the server holds the typed PIN, slot 2 the fingerprint code checked below.
        assertEquals("1234", account.pin("1301", 1));
        // with fingerprint hardware a random code is kept for the fingerprint, encrypted
        String touch = account.pin("1301", 2);
        assertTrue(touch, touch.matches("\\d{5}"));
        // The device keeps the fingerprint code encrypted under the pin_code_finger preference;
        // decrypting it must give the same five digits the server holds.
        assertEquals(touch, StringCipher.decrypt(sdk().getPrefRepository().restore("pin_code_finger", String.class, null)));

        // A fresh SDK on the same preferences, so this start lands on the PIN prompt instead of
        // the password form.
        nextStart();
        // POST calls to the PIN login path are counted before typing, so the final check sees only
        // this start's two attempts: one wrong, one right, giving pinLogins + 2.
        long pinLogins = account.calls().stream().filter(c -> c.startsWith("POST") && c.contains("/login/pin_code/")).count();
        await("PIN asked", () -> shows("Enter your PIN code"));
        assertEquals("Reset PIN", text(R.id.btnSkipBack));
        pin("4321");
        await("wrong PIN", () -> "Wrong PIN. Attempts left: 2".equals(ShadowToast.getTextOfLatestToast()));
        pin("1234");
        assertEquals(APP, nextStarted().getComponent().getClassName());
        assertEquals(pinLogins + 2, account.calls().stream().filter(c -> c.startsWith("POST") && c.contains("/login/pin_code/")).count());
    }

    @Test
    public void a4_captchaImageAndTypedTextRepeatTheLogin() throws Exception {
        account.addUser("1401", "Passw0rd1");
        openApp();
        // Two wrong passwords, each a plain refusal; awaitRefused waits for the server's failure
        // count to reach i.
        for (int i = 1; i <= 2; i++) {
            loginWith("1401", "Wrong" + i + "pass");
            awaitRefused("1401", i);
        }
        // The third wrong password brings the first captcha dialog, whose picture the client
        // fetched with a GET to the captcha path.
        loginWith("1401", "Wrong3pass");
        Dialog captcha = awaitCaptcha(1);
        assertTrue(account.calls().toString(), account.calls().stream().anyMatch(c -> c.startsWith("GET") && c.contains("/login/captcha/")));
        ((EditText) captcha.findViewById(R.id.tetCode)).setText(account.captchaAnswer("login").equals("00000") ? "11111" : "00000");
        // button1 is the dialog's positive button; the text typed just before is sure to be wrong
        // (00000 becomes 11111, anything else 00000), so the server refuses it.
        captcha.findViewById(android.R.id.button1).performClick();
        await("wrong captcha refused", () -> "The digits from the picture are wrong".equals(ShadowToast.getTextOfLatestToast()));

        captcha = awaitCaptcha(2);
        // button2, the negative button, dismisses the second captcha dialog without an answer,
        // leaving the password form to be filled again.
        captcha.findViewById(android.R.id.button2).performClick();
        type(R.id.etPassword, "Passw0rd1");
        tap(R.id.login);
        // The server still asks for a captcha with the right password, so a third dialog appears;
        // its answer is read only now, as each drawn picture sets the answer anew.
        captcha = awaitCaptcha(3);
        ((EditText) captcha.findViewById(R.id.tetCode)).setText(account.captchaAnswer("login"));
        captcha.findViewById(android.R.id.button1).performClick();
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        assertTrue(account.isLoggedIn("1401"));
    }

    @Test
    public void a5_forcedPasswordChangeWithCodeByCall() throws Exception {
        // mustChangePassword makes a right password lead to the change form instead of a session.
        account.addUser("1501", "Passw0rd1").mustChangePassword(true);
        openApp();
        loginWith("1501", "Passw0rd1");
        await("password change asked", () -> find(R.id.btnChangePass) != null && find(R.id.etConfPassword) != null);
        type(R.id.etPassword, "newpassword1");
        type(R.id.etConfPassword, "newpassword1");
        // newpassword1 has no upper case letter, so the button stays disabled even though the
        // confirmation matches.
        assertFalse("a password without upper case is refused", clickable(R.id.btnChangePass).isEnabled());
        type(R.id.etPassword, "NewPassw0rd");
        type(R.id.etConfPassword, "NewPassw0rd");
        assertTrue(clickable(R.id.btnChangePass).isEnabled());
        // the button follows later edits too
        type(R.id.etConfPassword, "NewPassw0rx");
        assertFalse("the confirmation differs", clickable(R.id.btnChangePass).isEnabled());
        type(R.id.etConfPassword, "NewPassw0rd");
        type(R.id.etPassword, "Passw0r");
        // Passw0r has 7 characters, below the screens' minimum of 8, and also differs from the
        // confirmation.
        assertFalse("too short, and the confirmation differs", clickable(R.id.btnChangePass).isEnabled());
        type(R.id.etPassword, "NewPassw0rd");
        tap(R.id.btnChangePass);
        await("code screen", () -> find(R.id.rgCodeType) != null);
        ((android.widget.RadioButton) find(R.id.rbCall)).performClick();
        tap(R.id.btnReceiveCode);
        await("code called", () -> account.lastCode("1501") != null);
        assertEquals("call", account.lastMessage("1501").channel);
        type(R.id.etCode, account.lastCode("1501"));
        // The same button now submits the code; on success the new password is stored and the
        // login completes.
        tap(R.id.btnChangePass);
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        assertEquals("NewPassw0rd", account.user("1501").password);
        assertTrue(account.isLoggedIn("1501"));
    }

    @Test
    public void a6_passwordResetThenAutomaticLogin() throws Exception {
        account.addUser("1601", "Passw0rd1");
        openApp();
        type(R.id.etLogin, "1601");
        // The typed login is carried over to the reset screen, which has a confirmation field but
        // no forgotPassword link.
        tap(R.id.forgotPassword);
        await("reset screen", () -> find(R.id.etConfPassword) != null && find(R.id.forgotPassword) == null);
        assertEquals("1601", text(R.id.etLogin));
        type(R.id.etPassword, "Renewed9pass");
        type(R.id.etConfPassword, "Renewed9pass");
        tap(R.id.btnChangePass);
        await("code screen", () -> find(R.id.rgCodeType) != null);
        // No channel is chosen here, so the code goes out by SMS, as the channel check confirms.
        tap(R.id.btnReceiveCode);
        await("code sent", () -> account.lastCode("1601") != null);
        assertEquals("sms", account.lastMessage("1601").channel);
        String code = account.lastCode("1601");
        // Same trick as in the code job: 000000 is typed unless that is the real code, then
        // 111111.
        type(R.id.etCode, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btnChangePass);
        await("wrong code refused", () -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.etCode, code);
        tap(R.id.btnChangePass);
        // A right code both changes the password and signs in, with no separate login step.
        await("logged in with the new password", () -> shows("Set a PIN code for a quick login"));
        assertEquals("Renewed9pass", account.user("1601").password);
        assertTrue(account.isLoggedIn("1601"));
    }

    @Test
    public void a7_logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        account.addUser("1701", "Passw0rd1");
        Activity app = loggedIn("1701");
        // exit_item is tapped in the trading activity returned by loggedIn, not in screen.
        tapIn(app, gtt.android.apps.bali.R.id.exit_item);
        Intent auth = nextStarted();
        assertEquals("gtt.android.apps.bali.view.auth.AuthSdkActivity", auth.getComponent().getClassName());
        // The session end on the server is awaited, since the logout request may finish after the
        // next activity has started.
        await("session ended", () -> !account.isLoggedIn("1701"));
        start(auth);
        // AuthSdkActivity in turn starts the login screen, which becomes screen; its login field
        // is prefilled with the last login.
        screen = start(nextStarted());
        await("login screen", () -> find(R.id.forgotPassword) != null);
        assertEquals("1701", text(R.id.etLogin));
    }

    @Test
    public void a8_expiredSessionOpensLoginAndReplaysTheRequest() throws Exception {
        account.addUser("1801", "Passw0rd1");
        Activity app = loggedIn("1801");
        account.expireSession("1801");
        // Calls to the contacts path are counted first; the request is sent, refused for the
        // expired session and sent again after the new login, so two more are expected.
        long asked = account.calls().stream().filter(c -> c.contains("/contacts/")).count();
        tapIn(app, gtt.android.apps.bali.R.id.contacts_item);
        Activity contacts = start(nextStarted());
        // The contacts activity starts, and its refused request starts AccountActivity for a new
        // login.
        Intent relogin = nextStarted();
        assertEquals(AccountActivity.class.getName(), relogin.getComponent().getClassName());
        screen = start(relogin);
        await("login screen", () -> find(R.id.forgotPassword) != null);
        loginWith("1801", "Passw0rd1");
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        // Skipping the PIN returns to the waiting contacts activity, whose request is replayed and
        // whose text then appears.
        tap(R.id.btnSkipBack);
        await("contacts shown after the replay", () -> StandIns.visibleTexts(contacts).contains("support@broker.example"));
        assertEquals("asked, then replayed", asked + 2, account.calls().stream().filter(c -> c.contains("/contacts/")).count());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void loginErrorsFollowTheirCodes() throws Exception {
        account.addUser("1901", "Passw0rd1");
        openApp();
        type(R.id.etLogin, "1901");
        // Without a password the login button is disabled; tap would fail its enabled assertion,
        // so the state is read through clickable.
        assertFalse("no login without a password", clickable(R.id.login).isEnabled());

        // An unknown login is refused like a wrong password, counted under the login as typed.
        loginWith("nobody", "Passw0rd1");
        awaitRefused("nobody", 1);

        account.blockAfterFailures = 2;
        // With a limit of 2, this first failure is a plain refusal and the next one blocks the
        // user.
        loginWith("1901", "Passw0rd2");
        awaitRefused("1901", 1);
        loginWith("1901", "Passw0rd3");
        await("blocked, time shown", () -> "Too many failed attempts. Try again in 300 s".equals(ShadowToast.getTextOfLatestToast()));
        // A block keeps the login screen and the typed password, unlike a plain refusal, which
        // empties the field.
        assertEquals("the screen stays", "Passw0rd3", text(R.id.etPassword));
        int toasts = ShadowToast.shownToastCount();
        // Moving the server clock 100 s on: the block still holds, even for the right password,
        // and the toast shows 300 - 100 = 200 s.
        account.advance(100);
        type(R.id.etPassword, "Passw0rd1");
        tap(R.id.login);
        // Waiting for one toast more than before ensures the latest toast is the new one, not the
        // earlier 300 s message.
        await("still blocked", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("Too many failed attempts. Try again in 200 s", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isLoggedIn("1901"));
    }

    @Test
    public void pinBranches() throws Exception {
        account.addUser("1902", "Passw0rd1");
        openApp();
        loginWith("1902", "Passw0rd1");
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        pin("1234");
        await("PIN repeated", () -> shows("Repeat the PIN code"));
        pin("5678");
        await("mismatch", () -> shows("The PIN codes differ. Set the PIN code again"));
        // Nothing reaches the server until both entries of the PIN agree.
        assertNull("nothing sent", account.pin("1902", 1));
        pin("2580");
        await("PIN repeated", () -> shows("Repeat the PIN code"));
        pin("2580");
        assertEquals(APP, nextStarted().getComponent().getClassName());
        assertEquals("2580", account.pin("1902", 1));

        nextStart();
        await("PIN asked", () -> shows("Enter your PIN code"));
        // Three wrong PINs: the toasts count attempts down to 2, then 1, and the third sends the
        // user back to the password form.
        pin("1111");
        await("wrong PIN", () -> "Wrong PIN. Attempts left: 2".equals(ShadowToast.getTextOfLatestToast()));
        pin("2222");
        await("wrong PIN", () -> "Wrong PIN. Attempts left: 1".equals(ShadowToast.getTextOfLatestToast()));
        pin("3333");
        // The keyboard count must be 0, so the PIN screen is gone rather than still sharing the
        // window with the login form.
        await("blocked: back to the password", () -> find(R.id.forgotPassword) != null && count(R.id.pin_code_keyboard_view) == 0);
        assertEquals("1902", text(R.id.etLogin));
        assertNull("PINs dropped on the server", account.pin("1902", 1));
        // The has_pincode preference is removed on the device as well, so the next start asks for
        // the password.
        assertFalse("and on the device", sdk().getPrefRepository().has("has_pincode"));
    }

    @Test
    public void passwordRules() throws Exception {
        // isSuitablePassword: an upper and a lower Latin letter, a digit, only the allowed signs
        String[] good = {"Passw0rd", "aB3", "Ab1!@#$%&*();\"'-_.,^"};
        // Each bad case breaks one rule: empty, no upper case, no lower case, no digit, + not
        // allowed, ä not Latin, a space not allowed; "aB3" passing shows length is not checked
        // here.
        String[] bad = {"", "password1", "PASSWORD1", "Password", "Passw0rd+", "Pässw0rd1", "Pass w0rd"};
        for (String p : good) assertTrue(p, UtilsKtKt.isSuitablePassword(p));
        for (String p : bad) assertFalse(p, UtilsKtKt.isSuitablePassword(p));

        // the password screens add: at least 8 characters, the same confirmation, a login
        openApp();
        // The reset screen is reached without a typed login; only the button state and error texts
        // are checked, so no user 2001 exists.
        tap(R.id.forgotPassword);
        await("reset screen", () -> find(R.id.etConfPassword) != null && find(R.id.forgotPassword) == null);
        // Rows in order: 7 characters, a differing confirmation, an empty login, all rules met;
        // only the last may enable the button.
        String[][] cases = {{"2001", "aB3aB3a", "aB3aB3a"}, {"2001", "aB3aB3aB", "aB3aB3aC"}, {"", "aB3aB3aB", "aB3aB3aB"}, {"2001", "aB3aB3aB", "aB3aB3aB"}};
        for (String[] c : cases) {
            type(R.id.etLogin, c[0]);
            type(R.id.etPassword, c[1]);
            type(R.id.etConfPassword, c[2]);
            // c == cases[3] compares references, true for the last row alone.
            assertEquals(String.join("/", c), c == cases[3], clickable(R.id.btnChangePass).isEnabled());
            if (c == cases[0]) assertEquals("At least 8 characters: upper and lower case Latin letters and digits",
                    String.valueOf(((TextInputLayout) find(R.id.tilPassword)).getError()));
            // The confirmation error text is checked on the row where only the confirmation
            // differs.
            if (c == cases[1]) assertEquals("The passwords must be the same", String.valueOf(((TextInputLayout) find(R.id.tilConfPassword)).getError()));
        }
    }

    // ------------------------------------------------------------------ the app as a user drives it

    /** Splash -> version check -> AuthSdkActivity -> the SDK's login screen. */
    private void openApp() throws Exception {
        // The splash leads to one started activity, which starts the SDK's AccountActivity; the
        // class check proves the chain ended there.
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        start(nextStarted());
        screen = start(nextStarted());
        assertEquals(AccountActivity.class, screen.getClass());
    }

    /** The process ends and the app starts again: a new SDK on the same preferences. */
    private void nextStart() throws Exception {
        // All running activities are finished and destroyed, then the SDK instance is cleared from
        // the application, so openApp builds a new SDK while the preferences remain.
        for (ActivityController<? extends Activity> c : running) c.get().finish();
        destroyFinished();
        BaliApplication.get(RuntimeEnvironment.getApplication()).clearAlrevoSdk();
        openApp();
    }

    /** Logged in with the PIN skipped: the trading screen. */
    private Activity loggedIn(String login) throws Exception {
        openApp();
        loginWith(login, "Passw0rd1");
        await("PIN set-up offered", () -> shows("Set a PIN code for a quick login"));
        tap(R.id.btnSkipBack);
        Intent next = nextStarted();
        assertEquals(APP, next.getComponent().getClassName());
        // The trading activity is started and returned, while screen still points to the login
        // activity.
        return start(next);
    }

    private void loginWith(String login, String password) throws Exception {
        type(R.id.etLogin, login);
        type(R.id.etPassword, password);
        tap(R.id.login);
    }

    /** The server refused the password: the login screen again, the password field emptied. */
    private void awaitRefused(String login, int failures) throws Exception {
        // Beside the server's failure count, one etLogin on screen means any replacing screen is
        // gone, and the emptied password field marks the refusal.
        await("refusal " + failures + " of " + login,
                () -> account.failedLogins(login) == failures && count(R.id.etLogin) == 1 && text(R.id.etPassword).isEmpty());
    }

    private void pin(String digits) throws Exception {
        // Each digit is clicked on the key whose text equals it, with an idle step after each so
        // the PIN screen reacts before the next key; a digit with no key makes get(0) throw.
        ViewGroup keyboard = (ViewGroup) find(R.id.pin_code_keyboard_view);
        for (char d : digits.toCharArray()) {
            List<View> key = views(keyboard, v -> v instanceof TextView && String.valueOf(d).contentEquals(((TextView) v).getText()));
            key.get(0).performClick();
            idle();
        }
    }

    private Dialog awaitCaptcha(int number) throws Exception {
        // A one-element array lets the lambda hand the found dialog out of await.
        Dialog[] found = new Dialog[1];
        await("captcha dialog " + number, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            int count = 0;
            // Every shown dialog holding the captcha field is counted, so number is how many
            // captcha dialogs appeared so far; the last one found must still be showing.
            for (Dialog d : shown) if (d.findViewById(R.id.tetCode) != null) { count++; found[0] = d; }
            return count == number && found[0].isShowing();
        });
        // the picture drawn for this dialog sets the answer the server expects from now on
        ImageView image = found[0].findViewById(R.id.imgCode);
        // The test waits for the picture before reading the answer, since drawing it is what sets
        // the answer.
        await("captcha picture " + number, () -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
        return found[0];
    }

    private AlrevoSdk sdk() {
        return BaliApplication.get(RuntimeEnvironment.getApplication()).getAlrevoSdk();
    }

    private <A extends Activity> A start(Intent intent) throws Exception {
        // The activity class comes from the intent's component name; setup runs it to resumed,
        // then activities already finishing are destroyed, as the system does once the next one
        // shows.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        destroyFinished();
        running.add(controller);
        idle();
        @SuppressWarnings("unchecked") A activity = (A) controller.get();
        return activity;
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // Each call takes one intent off the application's queue of started activities, so calls
        // must follow the order in which activities were started.
        await("an activity started", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    private void await(String what, BooleanSupplier condition) throws Exception {
        // Up to 600 rounds of 20 ms looper time plus 20 ms of real sleep, at least 12 s of wall
        // time, letting server threads answer between rounds.
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("not reached: " + what + "; screen shows " + (screen == null ? "-" : StandIns.visibleTexts(screen))
                + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    private void idle() {
        // Advances the paused main looper's clock by 20 ms and runs the tasks due by then;
        // countdowns such as the code timer move with these steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** As the system does once the next activity shows: finished activities are destroyed. */
    private void destroyFinished() {
        // Walks the list backwards so removing an entry does not shift those still to be checked.
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = running.get(i);
            if (c.get().isFinishing()) {
                running.remove(i);
                c.pause().stop().destroy();
            }
        }
    }

    private View find(int id) {
        // The first match in depth-first order under the decor view, or null when none is shown.
        List<View> found = views(screen.getWindow().getDecorView(), v -> v.getId() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** How many views with this id are on the screen (two while one screen replaces another). */
    private int count(int id) {
        return views(screen.getWindow().getDecorView(), v -> v.getId() == id).size();
    }

    /** The shown views under root (root first) that match. */
    private static List<View> views(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so neither it nor any child is
        // returned.
        if (root.getVisibility() != View.VISIBLE) return found;
        if (match.test(root)) found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), match));
        return found;
    }

    private boolean shows(String text) {
        return screen != null && StandIns.visibleTexts(screen).contains(text);
    }

    private String text(int id) {
        View v = find(id);
        // A missing view reads as an empty string, so conditions can poll text before the view
        // exists.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private void type(int id, String text) throws Exception {
        View v = find(id);
        // A missing field fails with its resource name instead of a NullPointerException.
        assertNotNull("field " + screen.getResources().getResourceEntryName(id), v);
        ((EditText) v).setText(text);
        idle();
    }

    /** The view a user's tap reaches: the view itself or, for a composed button, its clickable part. */
    private View clickable(int id) {
        View v = find(id);
        assertNotNull("button " + screen.getResources().getResourceEntryName(id), v);
        // The first view at or under the id that has a click listener; with none, get(0) throws.
        return views(v, View::hasOnClickListeners).get(0);
    }

    private void tap(int id) throws Exception {
        View v = clickable(id);
        // Tapping a disabled button fails here, so jobs only tap buttons the rules have enabled.
        assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), v.isEnabled());
        v.performClick();
        idle();
    }

    private void tapIn(Activity activity, int id) throws Exception {
        // Waits until the item in the given activity, not screen, has a clickable view, then
        // clicks the first one.
        await("shown: " + activity.getResources().getResourceEntryName(id),
                () -> !views(activity.findViewById(id), View::hasOnClickListeners).isEmpty());
        views(activity.findViewById(id), View::hasOnClickListeners).get(0).performClick();
        idle();
    }
}
