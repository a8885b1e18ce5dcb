package ru.alrevo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.StandIns;
import gtt.android.apps.bali.view.SplashActivity;
import ru.alrevo.accountComponent.R;
import ru.alrevo.payment.widget.input_widget.SdkFilterInputWidget;
import ru.alrevo.personal_account.components.registration.common.network.dto.City;
import ru.alrevo.personal_account.components.registration.common.network.dto.Country;
import stubs.account.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration jobs A9-A12: from the app's start (splash, AuthSdkActivity, the SDK's login screen and
 * its "Open an account"), through the form, the Latin-name dialog and the code screen, against the
 * account server stand-in. The helpers here are shared with AccountToolsJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRegistrationJobsTest {

    /**
     * Shared by the whole class; the server keeps registered users across tests.
     */
    private static StandIns servers;
    private static AccountServer account;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        account = servers.account;
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    /** A registration logs its session in; the app logs it out, so the next test starts as a visitor. */
    @After
    public void logOut() {
        logOutIfIn();
    }

    /** The host's "Exit": the SDK's logout, which drops the session cookie. */
    static void logOutIfIn() {
        // blockingFirst waits for the logout, so the next test starts with no session.
        BaliApplication.get(RuntimeEnvironment.getApplication()).getAlrevoSdk().getAccountManager().logout().blockingFirst();
    }

    // ------------------------------------------------------------------ helpers (shared)

    /** Runs the main looper with its clock moving (debounces, posted work), until the condition holds. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, 15 s of looper time; returns false instead of throwing so callers can
        // add context.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Lets this much main-looper time pass (and network answers come in). */
    static void idle(long millis) throws InterruptedException {
        // Whole 50 ms steps: idle(100) runs 2 steps, idle(120) runs 3.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The next activity the app started, started like the system does. */
    static Activity next() throws Exception {
        Activity activity = StandIns.startNext();
        assertNotNull("no activity started", activity);
        return activity;
    }

    /** The app's start up to the SDK's login screen. */
    static Activity startToLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next();                                  // AuthSdkActivity
        Activity sdk = next();                   // AccountActivity
        // Two activities after the splash: AuthSdkActivity, then the SDK's AccountActivity.
        assertTrue(until(() -> sdk.findViewById(R.id.etLogin) != null));
        return sdk;
    }

    /** Logs in on the login screen; returns when the PIN set-up screen shows (the session is logged in). */
    static void logIn(Activity sdk, String login, String password) throws InterruptedException {
        type(sdk, R.id.etLogin, login);
        type(sdk, R.id.etPassword, password);
        click(sdk, R.id.login);
        // The PIN set-up screen's skip button shows only once the session is logged in.
        assertTrue(StandIns.visibleTexts(sdk).toString(), until(() -> sdk.findViewById(R.id.btnSkipBack) != null));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a CardButton (its card takes the clicks), which must be enabled as a user sees it. */
    static void click(Activity activity, int cardButtonId) {
        // A CardButton's inner card receives the clicks and carries the enabled state.
        View card = activity.findViewById(cardButtonId).findViewById(R.id.cardView);
        assertTrue("button disabled", card.isEnabled());
        card.performClick();
    }

    static boolean enabled(Activity activity, int cardButtonId) {
        return activity.findViewById(cardButtonId).findViewById(R.id.cardView).isEnabled();
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T lastDialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, and only a dialog still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return (T) shown.get(i);
            }
        }
        return null;
    }

    static Intent nextIntent() {
        // Takes the intent off the queue; null once it is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ------------------------------------------------------------------ registration steps

    /** From the app's start to the registration form, loaded with the form and geo-IP answers. */
    private static Activity openRegistration() throws Exception {
        Activity sdk = startToLogin();
        sdk.findViewById(R.id.register).performClick();
        // Ready only once the countries are loaded and the geo-IP answer has put a "+" prefix into
        // the phone.
        assertTrue(until(() -> sdk.findViewById(R.id.spCountry) != null && country(sdk).getAdapter() != null
                && country(sdk).getAdapter().getCount() > 0 && text(sdk, R.id.etPhone).startsWith("+")));
        return sdk;
    }

    private static Spinner country(Activity activity) {
        return activity.findViewById(R.id.spCountry);
    }

    private static AutoCompleteTextView city(Activity activity) {
        return (AutoCompleteTextView) ((SdkFilterInputWidget) activity.findViewById(R.id.fiwCity)).getEditText();
    }

    /** Opens the birth date picker; the picked date goes to the field when confirmed. */
    private static DatePickerDialog openPicker(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.etBirthDate).performClick();
        DatePickerDialog picker = lastDialog(DatePickerDialog.class);
        assertNotNull("no date picker", picker);
        return picker;
    }

    private static void pickBirthDate(Activity activity, int year, int month, int day) throws InterruptedException {
        DatePickerDialog picker = openPicker(activity);
        // Month is zero-based: (1990, Calendar.MAY, 17) becomes "17.05.1990".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Types a city and picks the first suggestion the server found. */
    private static void pickCity(Activity activity, String typed, String expected) throws InterruptedException {
        AutoCompleteTextView city = city(activity);
        city.setText(typed);
        assertTrue(until(() -> city.getAdapter().getCount() > 0));
        assertEquals(expected, ((City) city.getAdapter().getItem(0)).getName());
        // The listener gets null for parent and view, only position 0.
        city.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle(400);
    }

    /** Fills the form as a user does (the geo-IP country and city stay), agreement included. */
    private static void fillForm(Activity a, String first, String last, String phone, String email) throws InterruptedException {
        type(a, R.id.etOrFirstName, first);
        type(a, R.id.etOrLastName, last);
        pickBirthDate(a, 1990, Calendar.MAY, 17);
        type(a, R.id.etPhone, phone);
        type(a, R.id.etEmail, email);
        ((CheckBox) a.findViewById(R.id.chbAgreement)).setChecked(true);
        // Lets the form's delayed validation settle before Continue is checked.
        idle(1500);
    }

    /** Continue on the form: the e-mail check, then (English) the code screen. */
    private static void proceedToCode(Activity a) throws InterruptedException {
        assertTrue(until(() -> enabled(a, R.id.btnProceedRegistration)));
        click(a, R.id.btnProceedRegistration);
        assertTrue(StandIns.visibleTexts(a).toString(), until(() -> a.findViewById(R.id.etCode) != null));
    }

    /** On the code screen: asks for the SMS code and returns it as the phone shows it. */
    private static String receiveCode(Activity a, String phoneDigits) throws InterruptedException {
        // Taken before asking so a new code is recognised; a new code equal to the old one would
        // not be seen.
        String before = account.lastCode(phoneDigits);
        a.findViewById(R.id.btnReceiveCode).performClick();
        assertTrue(until(() -> account.lastCode(phoneDigits) != null && !account.lastCode(phoneDigits).equals(before)
                && a.findViewById(R.id.tvTimer).getVisibility() == View.VISIBLE));
        // The resend button stays off while the countdown runs.
        assertFalse(a.findViewById(R.id.btnReceiveCode).isEnabled());
        return account.lastCode(phoneDigits);
    }

    private static void register(Activity a, String code) {
        type(a, R.id.etCode, code);
        click(a, R.id.btnStartWork);
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void a09_registrationFormWithGeoIpCitySearchAndChecks() throws Exception {
        Activity a = openRegistration();
        // geo-IP of 127.0.0.1: Russia, Moscow; the phone starts with the country's code
        assertEquals("Russia", ((Country) country(a).getSelectedItem()).getText());
        assertTrue(until(() -> city(a).getText().toString().equals("Moscow")));
        assertEquals("+7", text(a, R.id.etPhone));
        assertFalse(enabled(a, R.id.btnProceedRegistration));

        fillForm(a, "Anna", "Smith", "+7 916 123 45 67", "anna.smith@mail");
        assertEquals("17.05.1990", text(a, R.id.etBirthDate));
        // The phone is reformatted as typed: "+7 916 123 45 67" becomes "+7 916 123-45-67".
        assertEquals("+7 916 123-45-67", text(a, R.id.etPhone));
        pickCity(a, "Sai", "Saint Petersburg");
        assertEquals("Saint Petersburg", city(a).getText().toString());
        // an e-mail without a domain zone keeps Continue off
        assertFalse(enabled(a, R.id.btnProceedRegistration));
        type(a, R.id.etEmail, "anna.smith@mail.example");
        proceedToCode(a);

        // The e-mail check goes to the English path under the default locale.
        assertTrue(account.calls().toString(), account.calls().stream().anyMatch(c -> c.startsWith("POST /en/registration/check_email")));
        // The code screen shows the phone as bare digits.
        assertTrue(text(a, R.id.tvReceiveCodeThrough), text(a, R.id.tvReceiveCodeThrough).contains("79161234567"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void a10_latinNameDialogForRussianNames() throws Exception {
        Activity a = openRegistration();
        fillForm(a, "Анна", "Смирнова", "+7 916 765 43 21", "anna.smirnova@mail.example");
        assertTrue(until(() -> enabled(a, R.id.btnProceedRegistration)));
        click(a, R.id.btnProceedRegistration);

        assertTrue(until(() -> lastDialog(AlertDialog.class) != null
                && lastDialog(AlertDialog.class).findViewById(R.id.etFirstName) != null));
        AlertDialog flon = lastDialog(AlertDialog.class);
        EditText first = flon.findViewById(R.id.etFirstName), last = flon.findViewById(R.id.etLastName);
        // The dialog is prefilled with Latin spellings of the typed names.
        assertEquals("Anna", first.getText().toString());
        assertEquals("Smirnova", last.getText().toString());
        View proceed = flon.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(until(proceed::isEnabled));
        // an empty Latin name keeps Continue off
        first.setText("");
        assertTrue(until(() -> !proceed.isEnabled()));
        first.setText("Ann");
        assertTrue(until(proceed::isEnabled));
        proceed.performClick();

        assertTrue(until(() -> a.findViewById(R.id.etCode) != null));
        register(a, receiveCode(a, "79167654321"));
        assertTrue(until(() -> a.findViewById(R.id.btnSkipBack) != null));
        AccountServer.User user = account.user("anna.smirnova@mail.example");
        assertNotNull(user);
        // The account name comes from the Latin fields; the typed names are kept as the original.
        assertEquals("Ann Smirnova", user.name);
        assertEquals("Анна Смирнова", user.nameOriginal);
        assertEquals("524901", user.cityId);
    }

    @Test
    public void a11_registrationCodeAndRegister() throws Exception {
        Activity a = openRegistration();
        fillForm(a, "Olga", "Brown", "+7 916 222 33 44", "olga.brown@mail.example");
        pickCity(a, "Sai", "Saint Petersburg");
        proceedToCode(a);
        String code = receiveCode(a, "79162223344");

        // a wrong code: the server's text, the screen stays
        register(a, code.equals("000000") ? "111111" : "000000");
        assertTrue(until(() -> toastIs("Wrong code")));
        assertNotNull(a.findViewById(R.id.etCode));

        register(a, code);
        assertTrue(StandIns.visibleTexts(a).toString(), until(() -> a.findViewById(R.id.btnSkipBack) != null));
        AccountServer.User user = account.user("olga.brown@mail.example");
        assertNotNull(user);
        assertEquals("Olga Brown", user.name);
        assertEquals("1990-05-17", user.birthDate);
        assertEquals("643", user.countryId);
        assertEquals("Saint Petersburg", user.city);
        assertEquals("498817", user.cityId);
        assertTrue(account.isLoggedIn(user.login));
        assertTrue(account.lastMessage(user.email).text.contains(user.login));
    }

    @Test
    public void a12_documentsOpenInAViewer() throws Exception {
        Activity a = openRegistration();
        // Drains earlier intents so nextIntent below sees only the document's.
        while (nextIntent() != null) { }
        // the footer's list of documents
        a.findViewById(R.id.selectorContainer).performClick();
        android.support.v7.widget.RecyclerView docs = a.findViewById(R.id.rvRegDocs);
        assertTrue(until(() -> docs.getVisibility() == View.VISIBLE && docs.getChildCount() == 4));
        // no app can show PDFs: nothing opens, the form stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        docs.getChildAt(0).performClick();
        assertNull(nextIntent());
        // With checks off the intent is recorded whether or not a viewer exists.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        docs.getChildAt(0).performClick();
        Intent risk = nextIntent();
        assertEquals(Intent.ACTION_VIEW, risk.getAction());
        assertEquals("https://broker.example/data/docs/regulations/risk_disclosure_en.pdf", risk.getDataString());

        // the agreement's documents
        a.findViewById(R.id.imgPersonalData).performClick();
        AlertDialog list = lastDialog(AlertDialog.class);
        assertNotNull(list);
        ListView items = list.getListView();
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle(100);
        Intent agreement = nextIntent();
        assertEquals("https://broker.example/storage/2020-01/client_agreement_en_0.pdf", agreement.getDataString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void registrationFormRules_names18PlusPhoneCountryCity() throws Exception {
        Activity a = openRegistration();
        fillForm(a, "Anna", "Smith", "+7 916 123 45 67", "anna@mail.example");
        assertTrue(until(() -> enabled(a, R.id.btnProceedRegistration)));

        // Latin letters only, no separator at either end (English locale)
        type(a, R.id.etOrFirstName, "Anna2");
        assertTrue(until(() -> !enabled(a, R.id.btnProceedRegistration)));
        type(a, R.id.etOrFirstName, "Anna-");
        // The button is already off after "Anna2", so waiting for "off" would prove nothing; a
        // fixed wait runs instead.
        idle(500);
        assertFalse(enabled(a, R.id.btnProceedRegistration));
        type(a, R.id.etOrFirstName, "Anna-Maria");
        assertTrue(until(() -> enabled(a, R.id.btnProceedRegistration)));

        // 18+: the picker opens 18 years back, its latest day
        Calendar adult = Calendar.getInstance();
        // The picker's latest allowed day is exactly 18 years before today, and it opens on that
        // day.
        adult.add(Calendar.YEAR, -18);
        DatePickerDialog picker = openPicker(a);
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        assertEquals(day.format(adult.getTime()), day.format(picker.getDatePicker().getMaxDate()));
        assertEquals(adult.get(Calendar.YEAR), picker.getDatePicker().getYear());
        assertEquals(adult.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(day.format(adult.getTime()), text(a, R.id.etBirthDate));

        // a phone number libphonenumber does not know is marked and keeps Continue off
        type(a, R.id.etPhone, "+7 123");
        assertTrue(until(() -> !enabled(a, R.id.btnProceedRegistration)));
        // Index 2 is the end drawable, the error mark.
        assertNotNull(((EditText) a.findViewById(R.id.etPhone)).getCompoundDrawablesRelative()[2]);
        type(a, R.id.etPhone, "+49 30 123456");
        assertTrue(until(() -> enabled(a, R.id.btnProceedRegistration)));

        // another country drops the city; cities are searched in the chosen country
        int germany = -1;
        // Searched by name; the last matching entry is kept.
        for (int i = 0; i < country(a).getAdapter().getCount(); i++) {
            if (((Country) country(a).getAdapter().getItem(i)).getText().equals("Germany")) {
                germany = i;
            }
        }
        assertTrue(germany >= 0);
        country(a).setSelection(germany);
        // Changing the country empties the city, which turns Continue off until a new one is
        // picked.
        assertTrue(until(() -> city(a).getText().length() == 0));
        assertTrue(until(() -> !enabled(a, R.id.btnProceedRegistration)));
        pickCity(a, "Mu", "Munich");
        assertTrue(until(() -> enabled(a, R.id.btnProceedRegistration)));
        // The city search carries the chosen country's code.
        assertTrue(account.calls().toString(), account.calls().stream().anyMatch(c -> c.contains("registration/cities/") && c.contains("country=DE")));
    }

    @Test
    public void registrationErrorRoutes_uniquenessAndAlreadyClient() throws Exception {
        account.addUser("3001", "Passw0rd1", "known@mail.example", "+7 916 555 66 77", "Known Client");

        // the phone of a client: back to the form, the phone marked, Continue off
        Activity a = openRegistration();
        fillForm(a, "Petr", "Ivanov", "+7 916 555 66 77", "petr.ivanov@mail.example");
        proceedToCode(a);
        register(a, receiveCode(a, "79165556677"));
        // The phone is refused only after the code is sent, and the app returns from the code
        // screen to the form.
        assertTrue(until(() -> a.findViewById(R.id.etCode) == null && a.findViewById(R.id.etPhone) != null));
        assertTrue(until(() -> ((EditText) a.findViewById(R.id.etPhone)).getCompoundDrawablesRelative()[2] != null));
        assertFalse(enabled(a, R.id.btnProceedRegistration));
        // Nothing is created for the refused registration.
        assertNull(account.user("petr.ivanov@mail.example"));

        // the e-mail of a client: a dialog, then the login screen (the agreement is asked again)
        type(a, R.id.etPhone, "+7 916 555 66 78");
        type(a, R.id.etEmail, "known@mail.example");
        ((CheckBox) a.findViewById(R.id.chbAgreement)).setChecked(true);
        idle(1500);
        proceedToCode(a);
        register(a, receiveCode(a, "79165556678"));
        assertTrue(until(() -> lastDialog(AlertDialog.class) != null));
        AlertDialog dialog = lastDialog(AlertDialog.class);
        assertTrue(StandIns.visibleTexts(a).toString() + " " + ShadowDialog.getShownDialogs(), dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leads to the login screen, and the code screen is gone.
        assertTrue(until(() -> a.findViewById(R.id.etLogin) != null && a.findViewById(R.id.etCode) == null));
    }
}
