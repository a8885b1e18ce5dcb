package ru.alrevo.payment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.Wallet;
import com.weldaza.sdk.ECMPActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gtt.android.apps.bali.StandIns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.alrevo.accountComponent.R;
import ru.alrevo.payment.activity.main.PayActivity;
import ru.alrevo.payment.adapter.HistoryRecyclerAdapter;
import ru.alrevo.payment.fragment.AddCardFragment;
import ru.alrevo.payment.fragment.CalculateFragment;
import ru.alrevo.payment.fragment.CardsListFragment;
import ru.alrevo.payment.fragment.DocUploadFragment;
import ru.alrevo.payment.fragment.photo.CardBackSideFragment;
import ru.alrevo.payment.fragment.photo.CardBackSidePreviewFragment;
import ru.alrevo.payment.fragment.photo.CardFrontSideFragment;
import ru.alrevo.payment.fragment.photo.CardFrontSidePreviewFragment;
import ru.alrevo.payment.fragment.photo.PassportPhotoFragment;
import ru.alrevo.payment.fragment.photo.PassportPreviewFragment;
import ru.alrevo.payment.model.view_model.HistoryItem;
import stubs.payment.PaymentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deposit jobs A13-A20, each from the app's start: splash, SDK login (PIN skipped), the trading
 * screen of a real account with nothing on it, then its deposit button or the drawer's wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    static final String PASSWORD = "Passw0rd1";
    /**
     * Started once per class and shared by all tests; tests stay apart only because each uses its
     * own login, so per-client lists such as transfers and cards start empty for it.
     */
    static StandIns servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        // A real USD account at zero balance is what makes the trading screen show the deposit
        // button that openDeposit waits for.
        servers.trading.addRealAccount("USD", 0);
        // One login per job, numbered after it, so orders, cards and uploads left by one test
        // never show up in another test's checks.
        for (String login : new String[]{"2013", "2014", "2015", "2016", "2017", "2018", "2019", "2020"}) {
            servers.account.addUser(login, PASSWORD);
            servers.payment.addClient(login);
        }
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    @After
    public void googlePayOff() {
        // The Wallet test switches are static, so without this reset a17's ready-to-pay flag and
        // payment data would carry into later tests and change the offered methods (three instead
        // of a13's two).
        Wallet.setTestReadyToPay(false);
        Wallet.setTestPaymentData(null);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void a13_depositButtonOffersCardAndOtherMethods() throws Exception {
        PayActivity pay = openDeposit(logIn("2013"));
        // Google Pay is not ready on this device: only the card and the web methods are offered.
        RecyclerView types = pay.findViewById(R.id.rv_payment_types);
        // Two rows, card and web; a17 sees three once Google Pay reports ready.
        assertEquals(2, types.getAdapter().getItemCount());
        List<String> texts = StandIns.visibleTexts(pay);
        assertTrue(texts.toString(), texts.contains("Bank card") && texts.contains("Other methods"));
        assertFalse(texts.toString(), texts.contains("Google Pay"));
        // The calculation shows the first account of the client and the card's currencies.
        String firstAccount = servers.payment.client("2013").accounts.keySet().iterator().next();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(firstAccount)));
        // The default pay currency here is RUB; in a17, with Google Pay ready, it is USD.
        assertEquals("RUB", text(pay, R.id.tv_spinner_currency));
        // "Other methods" opens the web deposit.
        clickType(types, 1);
        // Row 1 is the web method; clickType clicks the row's inner item layout, so the row must
        // already be bound.
        assertEquals("WebViewActivity", simpleName(nextStarted()));
    }

    @Test
    public void a14_commissionIsCalculatedFromEitherAmount() throws Exception {
        PayActivity pay = openDeposit(logIn("2014"));
        EditText src = amountField(pay, R.id.et_amount), dst = amountField(pay, R.id.et_coming);
        // A leading zero is dropped as the user types.
        src.setText("0");
        src.setText("05");
        assertEquals("5", src.getText().toString());
        // From the source: 1000 RUB, the card's minimum commission (0.50 USD = 40 RUB), at 80 RUB a dollar.
        src.setText("1000");
        // The share of 2.5 % on 1000 RUB is 25 RUB, below the 40 RUB minimum, so 40 is taken:
        // (1000 − 40) / 80 = 12 USD, shown without decimals.
        assertTrue(await(() -> number(dst).equals("12")));
        assertTrue(await(() -> text(pay, R.id.tv_dst_commission).contains("40.00 RUB")));
        assertTrue(text(pay, R.id.tv_dst_conversion), text(pay, R.id.tv_dst_conversion).contains("80"));
        // From the destination: 100 USD to credit needs 8000 RUB plus 2.5 %.
        dst.setText("100");
        // Computed backwards: 100 × 80 = 8000 RUB must remain after 2.5 % of the source, so the
        // source is 8000 / 0.975 = 8205.128, shown as 8205.13, of which 205.13 is commission.
        assertTrue(await(() -> number(src).equals("8205.13")));
        assertTrue(text(pay, R.id.tv_dst_commission).contains("205.13 RUB"));
        // Paying in dollars: no conversion, the same 100 USD costs 102.57 USD.
        pay.findViewById(R.id.spinner_currency).performClick();
        pickFromList(1);
        // 100 / 0.975 = 102.564 in dollars, shown as 102.57: the cent is taken upward here.
        assertTrue(await(() -> number(src).equals("102.57")));
        assertEquals("USD", text(pay, R.id.tv_spinner_currency));
        assertTrue(await(() -> text(pay, R.id.tv_dst_conversion).equals("No currency conversion")));
    }

    @Test
    public void a15_cardDepositGoesThroughThePaymentPage() throws Exception {
        String login = "2015";
        String account = servers.payment.client(login).accounts.keySet().iterator().next();
        PayActivity pay = openDeposit(logIn(login));
        EditText src = amountField(pay, R.id.et_amount), dst = amountField(pay, R.id.et_coming);
        // Too little for the card (10 USD at least): the server's field error is shown, no order.
        src.setText("500");
        // 500 RUB gives (500 − 40) / 80 = 5.75 USD, under the 10 USD (800 RUB) card minimum; the
        // form lets it through and the server's field error stops it.
        assertTrue(await(() -> number(dst).equals("5.75")));
        inPay(pay, R.id.btn_continue).performClick();
        assertTrue(await(() -> StandIns.visibleTexts(pay).toString().contains("The amount must be from 800.00")));
        // The rejected request left no order behind.
        assertTrue(servers.payment.transfers(login).isEmpty());

        src.setText("1000");
        assertTrue(await(() -> number(dst).equals("12")));
        inPay(pay, R.id.btn_continue).performClick();
        // The page's intent is kept both to build the page activity and to hand its result back to
        // the deposit screen.
        Intent page = nextStarted();
        assertEquals("ECMPActivity", simpleName(page));
        // The first and only order this login has: the one Continue just created.
        PaymentServer.Transfer order = servers.payment.transfers(login).get(0);
        assertEquals("CREATED", order.status);

        // The page takes the signed order; the client pays with a card saved at the gateway.
        servers.gateway.addSavedCard(stubs.weldaza.WeldazaGateway.DEFAULT_PROJECT_ID, login, "5555555555554444", 12, 2030, "IVAN IVANOV");
        ECMPActivity pageActivity = Robolectric.buildActivity(ECMPActivity.class, page).setup().get();
        // visibleRecycler needs at least one bound child, so this also waits for the saved card's
        // row.
        assertTrue(await(() -> visibleRecycler(pageActivity, com.weldaza.sdk.R.id.listViewSavedAccounts)));
        RecyclerView saved = pageActivity.findViewById(com.weldaza.sdk.R.id.listViewSavedAccounts);
        saved.getChildAt(0).findViewById(com.weldaza.sdk.R.id.layoutPaymentMethods).performClick();
        assertTrue(await(() -> pageActivity.findViewById(com.weldaza.sdk.R.id.editTextCVV) != null));
        ((EditText) pageActivity.findViewById(com.weldaza.sdk.R.id.editTextCVV)).setText("123");
        pageActivity.findViewById(com.weldaza.sdk.R.id.buttonPay).performClick();
        assertTrue(await(() -> isShown(pageActivity.findViewById(com.weldaza.sdk.R.id.buttonDone))));
        pageActivity.findViewById(com.weldaza.sdk.R.id.buttonDone).performClick();
        // Done finishes the page with RESULT_SUCCESS, and the next step reads that code.
        assertTrue(pageActivity.isFinishing());
        assertEquals(ECMPActivity.RESULT_SUCCESS, shadowOf(pageActivity).getResultCode());

        // The page's result goes back to the deposit screen: the order and its documents.
        shadowOf(pay).receiveResult(page, shadowOf(pageActivity).getResultCode(), shadowOf(pageActivity).getResultIntent());
        assertTrue(await(() -> current(pay) instanceof DocUploadFragment));
        assertTrue(await(() -> text(pay, R.id.tv_order_number).contains(String.valueOf(order.id))));
        assertEquals("ACHIEVED", servers.payment.transfer(order.id).status);
        // compareTo rather than equals: BigDecimal equals would tell 12.00 and 12 apart by scale.
        assertEquals(0, new BigDecimal("12.00").compareTo(servers.payment.balance(account)));
    }

    @Test
    public void a16_cardsAreAddedThroughPaytureListedAndDeleted() throws Exception {
        String login = "2016";
        PayActivity pay = openAddCard(logIn(login));

        EditText number = inPay(pay, R.id.et_card_number), date = inPay(pay, R.id.et_card_date),
                holder = inPay(pay, R.id.et_card_holder), cvv = inPay(pay, R.id.et_card_cvv);
        // A mistyped number fails the Luhn check and the form is not sent.
        number.setText("5555 5555 5555 4445");
        date.setText("1230");
        holder.setText("IVAN IVANOV");
        cvv.setText("123");
        // The last digit changed from 4 to 5 breaks the Luhn sum, and the field shows its error as
        // soon as the text is set.
        assertNotNull(number.getError());
        inPay(pay, R.id.btn_add_card).performClick();
        // idle lets any request the click started go out before the server is checked to still be
        // empty.
        idle();
        assertTrue(servers.payment.cards(login).isEmpty());

        number.setText("5555 5555 5555 4444");
        assertNull(number.getError());
        inPay(pay, R.id.btn_add_card).performClick();
        // On success the container swaps to the cards list; the view check waits until that
        // fragment is created.
        assertTrue(await(() -> current(pay) instanceof CardsListFragment && current(pay).getView() != null));
        assertEquals(1, servers.payment.cards(login).size());
        assertEquals("IVAN IVANOV", servers.payment.cards(login).get(0).holder);
        List<String> texts = StandIns.visibleTexts(pay);
        assertTrue(texts.toString(), texts.contains("IVAN IVANOV"));

        // Delete the card: confirmed, the list is empty again and a new card is asked for.
        assertTrue(await(() -> current(pay).getView().findViewById(R.id.iv_remove_card) != null));
        // The remove icon is looked up in the list fragment's view once the card row is bound.
        current(pay).getView().findViewById(R.id.iv_remove_card).performClick();
        // Deleting asks first, and the positive button confirms.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // With no cards left the screen falls back to the add-card form.
        assertTrue(await(() -> servers.payment.cards(login).isEmpty() && current(pay) instanceof AddCardFragment));
    }

    @Test
    public void a17_googlePayDepositCreditsTheAccount() throws Exception {
        String login = "2017";
        String account = servers.payment.client(login).accounts.keySet().iterator().next();
        // Set before the screen opens, so the screen finds Google Pay ready: three methods and USD
        // as the default currency.
        Wallet.setTestReadyToPay(true);
        PayActivity pay = openDeposit(logIn(login));
        RecyclerView types = pay.findViewById(R.id.rv_payment_types);
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals("USD", text(pay, R.id.tv_spinner_currency));
        assertTrue(isShown(inPay(pay, R.id.btn_google_pay)));
        EditText src = amountField(pay, R.id.et_amount), dst = amountField(pay, R.id.et_coming);
        src.setText("20");
        // 20 USD paid gives 19.7 to credit, with no conversion in between.
        assertTrue(await(() -> number(dst).equals("19.7")));

        // The user closes the Google Pay sheet: nothing is paid, the screen stays. The sheet comes
        // once the order is made, so the user waits for the calculation to be back without progress.
        inPay(pay, R.id.btn_google_pay).performClick();
        // The progress bar shows at once, while the order is being created.
        assertTrue(isShown(inPay(pay, R.id.pb_calculate)));
        assertTrue(await(() -> current(pay) instanceof CalculateFragment && !isShown(inPay(pay, R.id.pb_calculate))
                && isShown(inPay(pay, R.id.btn_google_pay))));
        // An order was made even though the sheet was closed, and nothing was credited.
        assertFalse(servers.payment.transfers(login).isEmpty());
        assertEquals(0, BigDecimal.ZERO.compareTo(servers.payment.balance(account)));

        // With payment data set, the next sheet hands back this card and token instead of being
        // closed.
        Wallet.setTestPaymentData(new PaymentData(new CardInfo("VISA", "1111", "Visa 1111", 1),
                new PaymentMethodToken(1, "gp-token-2017")));
        inPay(pay, R.id.btn_google_pay).performClick();
        assertTrue(await(() -> current(pay) instanceof DocUploadFragment));
        assertEquals(0, new BigDecimal("19.70").compareTo(servers.payment.balance(account)));
        // nextStartedOrNull idles once and reads without waiting, so null means nothing was
        // started at all.
        assertNull("no payment page for Google Pay", nextStartedOrNull());
    }

    @Test
    public void a18_historyIsShownPageByPage() throws Exception {
        String login = "2018";
        String account = servers.payment.client(login).accounts.keySet().iterator().next();
        // 23 transfers dated the 1st to the 23rd at 10:00 with amounts 1 to 23, so pages of 10
        // come back as 10, 10 and 3.
        for (int i = 1; i <= 23; i++) {
            servers.payment.addTransfer(login, "deposit", account, String.valueOf(i), "ACHIEVED",
                    String.format("2024-01-%02d 10:00:00", i));
        }
        Fragment sheet = openHistory(logIn(login));
        RecyclerView list = sheet.getView().findViewById(R.id.rv_history);
        HistoryRecyclerAdapter adapter = (HistoryRecyclerAdapter) list.getAdapter();
        // Only the first page is loaded when the sheet opens.
        assertEquals(10, adapter.getListItems().size());
        // Each round scrolls to the last row to trigger the next page, for at most five rounds and
        // stopping at 23; the await result is ignored here because the counts below decide.
        for (int round = 0; round < 5 && adapter.getListItems().size() < 23; round++) {
            int before = adapter.getListItems().size();
            list.scrollToPosition(adapter.getItemCount() - 1);
            await(() -> adapter.getListItems().size() > before);
        }
        List<String> numbers = new ArrayList<>();
        for (HistoryItem item : adapter.getListItems()) numbers.add(item.getOrderNumber());
        assertEquals(23, numbers.size());
        // No order number repeats, so no page was added twice.
        assertEquals(23, new HashSet<>(numbers).size());
        // Newest first: the last transfer added heads the list, the first one ends it.
        List<PaymentServer.Transfer> all = servers.payment.transfers(login);
        assertEquals(String.valueOf(all.get(all.size() - 1).id), numbers.get(0));
        assertEquals(String.valueOf(all.get(0).id), numbers.get(22));
        // The 3-item page is short, so no footer is left to ask for more.
        assertFalse("paging stops after the short page", adapter.getHasFooter());
    }

    @Test
    public void a19_documentPhotosAreUploaded() throws Exception {
        String login = "2019";
        String account = servers.payment.client(login).accounts.keySet().iterator().next();
        // An unfinished CREATED order with no date; it is the only history row, so child 0 is this
        // order.
        PaymentServer.Transfer order = servers.payment.addTransfer(login, "deposit", account, "50", "CREATED", null);
        Fragment sheet = openHistory(logIn(login));
        RecyclerView list = sheet.getView().findViewById(R.id.rv_history);
        // Tapping the row starts a PayActivity for that order, which is then built from the
        // intent.
        list.getChildAt(0).performClick();
        Intent orderIntent = nextStarted();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, orderIntent).setup().get();
        assertTrue(await(() -> current(pay) instanceof DocUploadFragment && current(pay).getView() != null));
        assertTrue(text(pay, R.id.tv_order_number).contains(String.valueOf(order.id)));

        // No camera permission yet: it is asked for and the camera waits.
        inPay(pay, R.id.cv_photo_passport).performClick();
        // The first tap only asks for CAMERA; the grant in the shadow application and the replayed
        // permission callback are what move on to the camera.
        idle();
        assertTrue(current(pay) instanceof DocUploadFragment);
        assertNotNull(shadowOf(pay).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pay.onRequestPermissionsResult(747, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Camera step, then preview; Continue uploads the photo and returns to the document list.
        takePhoto(pay, PassportPhotoFragment.class, PassportPreviewFragment.class);
        inPay(pay, R.id.btn_continue).performClick();
        assertTrue(await(() -> current(pay) instanceof DocUploadFragment && current(pay).getView() != null));
        assertTrue(isShown(inPay(pay, R.id.cv_photo_passport_complete)));

        // The card document takes two shots, front then back, each confirmed with Continue, before
        // the list comes back.
        inPay(pay, R.id.cv_photo_card).performClick();
        takePhoto(pay, CardFrontSideFragment.class, CardFrontSidePreviewFragment.class);
        inPay(pay, R.id.btn_continue).performClick();
        takePhoto(pay, CardBackSideFragment.class, CardBackSidePreviewFragment.class);
        inPay(pay, R.id.btn_continue).performClick();
        assertTrue(await(() -> current(pay) instanceof DocUploadFragment && current(pay).getView() != null));
        assertTrue(isShown(inPay(pay, R.id.cv_photo_card_complete)));

        // Uploads are recorded in the order taken: passport first, then card.
        List<PaymentServer.Document> docs = servers.payment.uploadedDocuments();
        assertEquals(2, docs.size());
        assertEquals("passport", docs.get(0).type);
        assertEquals("bank_card", docs.get(1).type);
        // Both card sides make one picture, one above the other.
        assertTrue(docs.get(1).height > docs.get(1).width);
    }

    @Test
    public void a20_webPaymentsOpenWithATokenLogin() throws Exception {
        String login = "2020";
        Fragment sheet = openHistory(logIn(login));
        // A fresh login has no orders, so the sheet shows its empty view instead of a list.
        assertTrue(isShown(sheet.getView().findViewById(R.id.tv_empty_history)));
        // Every request of this client shares one cookie list, so the cookies the token login sets
        // are sent with the calls that follow.
        OkHttpClient browser = new OkHttpClient.Builder().cookieJar(new okhttp3.CookieJar() {
            final List<okhttp3.Cookie> jar = new ArrayList<>();
            @Override public void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) { jar.addAll(cookies); }
            @Override public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) { return jar; }
        }).build();
        // Each row holds the sheet's action view, the transfer_type the URL must end with, and a
        // text the page must contain.
        Object[][] actions = {{R.id.ll_action_withdraw, "withdrawal", "Withdrawal"}, {R.id.ll_action_between, "internal", "Transfer between accounts"}};
        for (Object[] action : actions) {
            sheet.getView().findViewById((Integer) action[0]).performClick();
            Intent web = nextStarted();
            assertEquals("WebViewActivity", simpleName(web));
            Activity screen = Robolectric.buildActivity(Class.forName(web.getComponent().getClassName()).asSubclass(Activity.class), web).setup().get();
            WebView view = screen.findViewById(R.id.web_view);
            // The web screen loads asynchronously, and the shadow WebView records the last URL it
            // was asked to load.
            assertTrue(await(() -> shadowOf(view).getLastLoadedUrl() != null));
            String url = shadowOf(view).getLastLoadedUrl();
            assertTrue(url, url.contains("/token_login/?authToken=") && url.endsWith("transfer_type=" + action[1]));
            try (Response page = browser.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, page.code());
                assertTrue(page.body().string().contains((String) action[2]));
            }
            // The token logs in once: the same address again is refused.
            try (Response again = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A fresh client without the cookie jar is used, so no session from the first
                // visit can let it in and the 403 comes from the reused token.
                assertEquals(403, again.code());
            }
        }
    }

    // ------------------------------------------------------------------ the app's way in

    /** Splash, version check, SDK login with the PIN skipped; returns the trading screen. */
    static Activity logIn(String login) throws Exception {
        // The splash is only built; what it starts is taken from the queue: the first intent is
        // started as is and the second is the SDK login screen.
        Robolectric.buildActivity(gtt.android.apps.bali.view.SplashActivity.class).setup();
        start(nextStarted());
        Activity sdk = start(nextStarted());
        assertTrue(await(() -> sdk.findViewById(R.id.etLogin) != null));
        ((EditText) sdk.findViewById(R.id.etLogin)).setText(login);
        ((EditText) sdk.findViewById(R.id.etPassword)).setText(PASSWORD);
        // The login button is the card view inside the login view, and it is waited on until it is
        // enabled after the fields are set.
        View button = sdk.findViewById(R.id.login).findViewById(R.id.cardView);
        assertTrue(await(button::isEnabled));
        button.performClick();
        // The failure message lists the visible texts, to show where the login stopped instead of
        // at the PIN screen.
        assertTrue("PIN set-up: " + StandIns.visibleTexts(sdk), await(() -> isShown(sdk.findViewById(R.id.btnSkipBack))));
        sdk.findViewById(R.id.btnSkipBack).performClick();
        Intent main = nextStarted();
        assertEquals("BaliActivity", simpleName(main));
        // The trading screen, built from the intent the skip button started.
        return start(main);
    }

    /** The trading screen's deposit button (a real account with nothing on it shows it). */
    static PayActivity openDeposit(Activity trading) throws Exception {
        View deposit = trading.findViewById(gtt.android.apps.bali.R.id.deposit_button);
        assertTrue("deposit button", await(() -> isShown(deposit)));
        deposit.performClick();
        Intent intent = nextStarted();
        assertEquals("PayActivity", simpleName(intent));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Ready once the calculation fragment has a view and the payment types list has bound
        // rows, which clickType and the row counts rely on.
        assertTrue(await(() -> current(pay) instanceof CalculateFragment && current(pay).getView() != null
                && ((RecyclerView) pay.findViewById(R.id.rv_payment_types)).getChildCount() > 0));
        return pay;
    }

    /**
     * A card deposit up to the payment page, then the new-card form. The card list has no other way
     * in: its own "add card" reaches the activity presenter so.
     */
    static PayActivity openAddCard(Activity trading) throws Exception {
        PayActivity pay = openDeposit(trading);
        EditText src = amountField(pay, R.id.et_amount), dst = amountField(pay, R.id.et_coming);
        src.setText("1000");
        assertTrue(await(() -> number(dst).equals("12")));
        inPay(pay, R.id.btn_continue).performClick();
        // The payment page's intent is consumed but never built; the presenter is then told
        // directly that a new card was asked for.
        assertEquals("ECMPActivity", simpleName(nextStarted()));
        pay.getPresenter().addNewCardClicked();
        assertTrue(await(() -> current(pay) instanceof AddCardFragment && current(pay).getView() != null));
        return pay;
    }

    /** The drawer's wallet: the history sheet. */
    static Fragment openHistory(Activity trading) throws Exception {
        View wallet = trading.findViewById(gtt.android.apps.bali.R.id.wallet);
        assertNotNull("wallet", wallet);
        // The drawer wires the wallet once it knows the account is a real one.
        assertTrue("wallet", await(wallet::hasOnClickListeners));
        wallet.performClick();
        Intent intent = nextStarted();
        assertEquals("DialogHistoryActivity", simpleName(intent));
        // The cast is needed for the support fragment manager that holds the sheet.
        AppCompatActivity host = (AppCompatActivity) start(intent);
        // A one-element array, so the lambda can keep the fragment it found.
        Fragment[] sheet = new Fragment[1];
        // Ready once the fragment under this tag has a view and either its list has an adapter or,
        // with no history, its empty view shows.
        assertTrue(await(() -> (sheet[0] = host.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog_fragment")) != null
                && sheet[0].getView() != null
                && (((RecyclerView) sheet[0].getView().findViewById(R.id.rv_history)).getAdapter() != null
                || isShown(sheet[0].getView().findViewById(R.id.tv_empty_history)))));
        return sheet[0];
    }

    // ------------------------------------------------------------------ helpers

    static void takePhoto(PayActivity pay, Class<?> camera, Class<?> preview) throws InterruptedException {
        assertTrue(camera.getSimpleName(), await(() -> camera.isInstance(current(pay)) && current(pay).getView() != null));
        inPay(pay, R.id.btn_take_photo).performClick();
        assertTrue(preview.getSimpleName(), await(() -> preview.isInstance(current(pay)) && current(pay).getView() != null));
    }

    static Fragment current(PayActivity pay) {
        // The fragment in the pay container is the current step; it is null before one is added.
        return pay.getSupportFragmentManager().findFragmentById(R.id.fl_pay_container);
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V inPay(PayActivity pay, int id) {
        Fragment f = current(pay);
        // Falls back to the whole window when the step has no view yet, so ids outside the
        // fragment are found too; the cast is unchecked and fails only where the result is
        // assigned.
        View root = f != null && f.getView() != null ? f.getView() : pay.getWindow().getDecorView();
        return (V) root.findViewById(id);
    }

    static String text(PayActivity pay, int id) {
        TextView view = inPay(pay, id);
        // An empty string for a missing view makes contains and equals checks fail instead of
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    static EditText amountField(PayActivity pay, int id) {
        // The amount inputs are composite widgets, and their inner EditText is the one typed into
        // and read.
        return ((ru.alrevo.payment.widget.PaymentEditText) inPay(pay, id)).getEditText();
    }

    /** The amount a field shows, without group spaces and with "." as the separator. */
    static String number(EditText field) {
        // Removes plain whitespace, no-break spaces and narrow no-break spaces, then turns a
        // decimal comma into a dot: "8 205,13" becomes "8205.13".
        return field.getText().toString().replaceAll("[\\s\\u00A0\\u202F]", "").replace(',', '.');
    }

    static void clickType(RecyclerView types, int position) {
        // The position counts bound children, so only rows already laid out can be clicked.
        types.getChildAt(position).findViewById(R.id.ll_payment_item).performClick();
    }

    static void pickFromList(int position) {
        // The latest dialog shown anywhere, so the caller must have just opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        android.widget.ListView list = ((AlertDialog) dialog).getListView();
        // getChildAt needs the row laid out; the idle after it lets the choice's handlers run.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    static boolean visibleRecycler(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A child count above zero means rows are bound, not just that the list is visible.
        return view instanceof RecyclerView && view.isShown() && ((ViewGroup) view).getChildCount() > 0;
    }

    static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        // The class name after the last dot; a name with no dot comes back whole, since
        // lastIndexOf gives −1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // returned once and any step that leaves one unconsumed shifts every later call; the array
        // carries the value out of the lambda.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // await's result is ignored here, and this assert gives the failure message instead.
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    static Intent nextStartedOrNull() {
        // One idle first, so work already posted can start its activity before the single read.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        // Advances the main looper by 50 ms once, without waiting for other threads.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper, its clock going on 20 ms a step (debounces and animations), until the
     * condition holds; network answers come on other threads, so real time passes too.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds give up to 10 s of looper time and at least 5 s of real sleep before
        // returning false; most callers wrap it in assertTrue.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives network threads time to post their answers to the main looper.
            Thread.sleep(10);
        }
        return false;
    }
}
