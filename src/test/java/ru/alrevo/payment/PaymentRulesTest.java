package ru.alrevo.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.StandIns;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import ru.alrevo.accountComponent.R;
import ru.alrevo.common.network.ErrorHandler;
import ru.alrevo.payment.activity.main.PayActivity;
import ru.alrevo.payment.adapter.HistoryRecyclerAdapter;
import ru.alrevo.payment.common.AmountUtilsKt;
import ru.alrevo.payment.common.CreditCardUtils;
import ru.alrevo.payment.fragment.AddCardFragment;
import ru.alrevo.payment.fragment.CardsListFragment;
import ru.alrevo.payment.model.network.ErrorCode;
import ru.alrevo.payment.model.network.response.ValidationResponse;
import ru.alrevo.payment.model.photo.FramePadding;
import ru.alrevo.payment.widget.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrevo.payment.PaymentJobsTest.await;
import static ru.alrevo.payment.PaymentJobsTest.inPay;
import static ru.alrevo.payment.PaymentJobsTest.number;

/** The rules the deposit jobs rest on: amounts and currencies, card checks, history pages, error routes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    /**
     * Shared by all tests of this class; each test keeps to its own login.
     */
    static StandIns servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        servers.trading.addRealAccount("USD", 0);
        // Three logins are made up front; 3004 and 3005 are created inside their own tests.
        for (String login : new String[]{"3001", "3002", "3003"}) {
            servers.account.addUser(login, PaymentJobsTest.PASSWORD);
            servers.payment.addClient(login);
        }
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void amountsAreReadInAnyNotationAndConvertedToTheChosenAccount() throws Exception {
        // formatCurrency groups thousands with a space, uses the locale's decimal mark and drops
        // trailing zeros, so 1234.50 becomes "1 234.5" and 12.00 becomes "12"; text that is not a
        // number comes back unchanged.
        assertEquals("8 205,13", AmountUtilsKt.formatCurrency("8205.13", "ru"));
        assertEquals("1 234.5", AmountUtilsKt.formatCurrency("1234.50", "en"));
        assertEquals("12", AmountUtilsKt.formatCurrency("12.00", "en"));
        assertEquals("n/a", AmountUtilsKt.formatCurrency("n/a", "en"));
        // replaceSpaces removes both no-break and plain spaces and leaves the comma as it is.
        assertEquals("1234,5", AmountUtilsKt.replaceSpaces("1\u00A0234 ,5"));

        String login = "3001";
        // A further account for this client, the one picked at index 3 of the destination list
        // below.
        servers.payment.addAccount(login, "GLD1", "bali", 10959, BigDecimal.ZERO);
        PayActivity pay = PaymentJobsTest.openDeposit(PaymentJobsTest.logIn(login));
        EditText src = PaymentJobsTest.amountField(pay, R.id.et_amount), dst = PaymentJobsTest.amountField(pay, R.id.et_coming);
        // Group spaces and a decimal comma: 2000.80 RUB, 2.5 % commission, 80 RUB a dollar.
        src.setText("2 000,8");
        // The share of 2.5 % on 2000.80 RUB is 50.02, above the 40 RUB minimum, so (2000.80 −
        // 50.02) / 80 = 24.38475, shown as 24.38.
        assertTrue(await(() -> number(dst).equals("24.38")));
        // Another destination account recalculates into its currency: EUR, then gold.
        pay.findViewById(R.id.spinner_dst).performClick();
        // Index 1 of the destination list is the EUR account: 1950.78 RUB at 88 gives 22.168,
        // shown as 22.16.
        PaymentJobsTest.pickFromList(1);
        assertTrue(await(() -> number(dst).equals("22.16")));
        assertTrue(PaymentJobsTest.text(pay, R.id.tv_dst_conversion).contains("88"));
        pay.findViewById(R.id.spinner_dst).performClick();
        PaymentJobsTest.pickFromList(3);
        assertTrue(await(() -> number(dst).equals("0.4")));
        assertTrue(PaymentJobsTest.text(pay, R.id.tv_src_payment).contains("GLD1"));
    }

    @Test
    public void cardNumberDateAndCvvAreCheckedHereAndByPayture() throws Exception {
        CreditCardUtils cards = CreditCardUtils.INSTANCE;
        // The Luhn check takes digits only: a spaced number and the empty string both fail.
        assertTrue(cards.сheckLuhn("4242424242424242"));
        assertFalse(cards.сheckLuhn("4242424242424241"));
        assertFalse(cards.сheckLuhn("4242 4242 4242 4242"));
        assertFalse(cards.сheckLuhn(""));
        Calendar now = Calendar.getInstance();
        // MMYY for the current month, which still counts as valid, and for the month before, which
        // does not; Calendar rolls January back to December of the year before.
        String thisMonth = String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        now.add(Calendar.MONTH, -1);
        String lastMonth = String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        assertTrue(cards.isValidDate(thisMonth));
        assertFalse(cards.isValidDate(lastMonth));
        // Month 13 is refused, and "12/3" is not in MMYY form.
        assertFalse(cards.isValidDate("1399"));
        assertFalse(cards.isValidDate("12/3"));
        // Card types come from the leading digits: 2720 is still inside the MasterCard 2-series,
        // while 2721 and 5600 come back unknown.
        assertEquals(CreditCardUtils.CARD_TYPE_VISA, cards.getCardType("4111"));
        assertEquals(CreditCardUtils.CARD_TYPE_MASTERCARD, cards.getCardType("5500"));
        assertEquals(CreditCardUtils.CARD_TYPE_MASTERCARD, cards.getCardType("2720"));
        assertEquals(CreditCardUtils.CARD_TYPE_UNKNOWN, cards.getCardType("2721"));
        assertEquals(CreditCardUtils.CARD_TYPE_UNKNOWN, cards.getCardType("5600"));

        String login = "3002";
        // Saved before the form opens, so sending this number again counts as a duplicate for the
        // server.
        servers.payment.addCard(login, "5555555555554444", 12, 2030, "IVAN IVANOV");
        PayActivity pay = PaymentJobsTest.openAddCard(PaymentJobsTest.logIn(login));
        EditText number = inPay(pay, R.id.et_card_number), date = inPay(pay, R.id.et_card_date),
                holder = inPay(pay, R.id.et_card_holder), cvv = inPay(pay, R.id.et_card_cvv);
        // An expired month is refused here.
        date.setText(lastMonth);
        // The error appears as soon as the text is set, without pressing the button.
        assertNotNull(date.getError());
        date.setText("1230");
        assertNull(date.getError());
        holder.setText("IVAN IVANOV");
        // A Visa number is warned about first; cancelling sends nothing.
        number.setText("4242424242424242");
        // A Visa number brings up a warning dialog before anything is sent; its negative button
        // cancels, so the server still holds only the seeded card.
        cvv.setText("123");
        inPay(pay, R.id.btn_add_card).performClick();
        PaymentJobsTest.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, servers.payment.cards(login).size());
        // Payture refuses a four-digit CVV for a MasterCard: its message, the field marked.
        number.setText("5555555555554444");
        // The four-digit CVV passes the form; the server refuses it, its text is shown and the CVV
        // field gets an error.
        cvv.setText("1234");
        inPay(pay, R.id.btn_add_card).performClick();
        assertTrue(await(() -> StandIns.visibleTexts(pay).contains("The CVV code is wrong")));
        assertNotNull(cvv.getError());
        // ... and a card that is already bound.
        cvv.setText("123");
        // The CVV is valid now, but the number matches the seeded card, so the server refuses it
        // as bound already and the form stays.
        inPay(pay, R.id.btn_add_card).performClick();
        assertTrue(await(() -> StandIns.visibleTexts(pay).contains("This card has already been added")));
        assertEquals(1, servers.payment.cards(login).size());
        assertTrue(PaymentJobsTest.current(pay) instanceof AddCardFragment);
    }

    @Test
    public void historyStopsPagingAfterAShortPage() throws Exception {
        String login = "3003";
        String account = servers.payment.client(login).accounts.keySet().iterator().next();
        for (int i = 1; i <= 10; i++) {
            // Ten transfers alternating between DECLINED and ACHIEVED, exactly one full page.
            servers.payment.addTransfer(login, "deposit", account, String.valueOf(i), i % 2 == 0 ? "ACHIEVED" : "DECLINED", null);
        }
        Fragment sheet = PaymentJobsTest.openHistory(PaymentJobsTest.logIn(login));
        RecyclerView list = sheet.getView().findViewById(R.id.rv_history);
        HistoryRecyclerAdapter adapter = (HistoryRecyclerAdapter) list.getAdapter();
        // A full first page may have more: the footer shows and the next page is asked for.
        assertEquals(10, adapter.getListItems().size());
        // A full first page cannot tell whether more exist, so the footer shows.
        assertTrue(adapter.getHasFooter());
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(await(() -> servers.payment.calls().stream().anyMatch(c -> c.contains("history/list/~json?page=2&"))));
        // That request brings nothing new, so the footer goes and the list stays at 10.
        assertTrue(await(() -> !adapter.getHasFooter()));
        assertEquals(10, adapter.getListItems().size());
        // The first page is requested only once: loading more does not reload it.
        assertEquals(1, servers.payment.calls().stream().filter(c -> c.contains("history/list/~json?page=0&")).count());
    }

    @Test
    public void errorHandlerRoutesServerErrors() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Built on the application's SDK account manager; events collects every ErrorCode the
        // handler reports.
        ErrorHandler handler = new ErrorHandler(app, BaliApplication.get(app).getAlrevoSdk().getAccountManager());
        TestObserver<ErrorCode> events = handler.getErrorObservable().test();
        KClass<ValidationResponse> type = JvmClassMappingKt.getKotlinClass(ValidationResponse.class);
        String generic = app.getString(R.string.alrevo_sdk_server_error_descr);

        // A plain answer is mapped to its class.
        TestObserver<ValidationResponse> ok = body("application/json", "{\"success\":true,\"code\":0}").compose(handler.checkAuthAndMap(type)).test();
        // body wraps the text in a ResponseBody of the given content type, the input
        // checkAuthAndMap takes.
        assertTrue(ok.awaitTerminalEvent(5, TimeUnit.SECONDS));
        assertTrue(ok.values().get(0).getSuccess());
        // A field error goes to the error stream with its first message; the request never ends.
        TestObserver<ValidationResponse> field = body("application/json",
                "{\"success\":false,\"error\":{\"code\":\"PAYMENT_ERROR\",\"message\":\"m\",\"messages\":{\"check_transfer\":[\"Too little\",\"x\"]}},\"module\":\"payment\"}")
                .compose(handler.checkAuthAndMap(type)).test();
        // A field error takes the first message of the field's list; the request stays open with
        // no value, no completion and no error.
        assertTrue(await(() -> events.valueCount() == 1));
        assertEquals(ErrorCode.FIELDS_VALIDATE_ERROR, events.values().get(0));
        assertEquals("Too little", events.values().get(0).getDescription());
        field.assertNoValues().assertNotComplete().assertNoErrors();
        // ... without a message it is an unknown error with the general text.
        body("application/json", "{\"error\":{\"code\":\"PAYMENT_ERROR\",\"messages\":{\"check_transfer\":[]}}}")
                .compose(handler.checkAuthAndMap(type)).test();
        // An empty message list gives UNKNOWN_ERROR with the generic server text.
        assertTrue(await(() -> events.valueCount() == 2));
        assertEquals(ErrorCode.UNKNOWN_ERROR, events.values().get(1));
        assertEquals(generic, events.values().get(1).getDescription());
        // Investment errors carry their text, or their code when the text is empty.
        body("application/json", "{\"error\":\"INVESTMENT.LIMIT\",\"text\":\"Over the limit\"}").compose(handler.checkAuthAndMap(type)).test();
        // An error given as a string with a text field is reported as INVESTMENT_ERROR carrying
        // that text.
        assertTrue(await(() -> events.valueCount() == 3));
        assertEquals(ErrorCode.INVESTMENT_ERROR, events.values().get(2));
        assertEquals("Over the limit", events.values().get(2).getDescription());
        body("application/json", "{\"error\":\"INVESTMENT.CLOSED\",\"text\":\"\"}").compose(handler.checkAuthAndMap(type)).test();
        assertTrue(await(() -> events.valueCount() == 4));
        assertEquals("INVESTMENT.CLOSED", events.values().get(3).getDescription());
        // A body that is not JSON fails the request and reports nothing.
        TestObserver<ValidationResponse> html = body("text/html", "<html>maintenance</html>").compose(handler.checkAuthAndMap(type)).test();
        // A non-JSON body ends the request with IllegalStateException and reports no event; the
        // count reaches 5 only with the HTTP error below.
        assertTrue(html.awaitTerminalEvent(5, TimeUnit.SECONDS));
        html.assertError(IllegalStateException.class);
        // HTTP errors are reported by their body and still fail the request; so does no network.
        Response<Object> forbidden = Response.error(403, ResponseBody.create(MediaType.parse("application/json"),
                "{\"error\":\"PAMM.INPUT_ON_FUND_PROHIBITED\",\"text\":\"Deposits are closed\"}"));
        // A 403 HttpException: its body is parsed like a normal answer and reported as PROHIBITED,
        // and the error still reaches the subscriber.
        TestObserver<ValidationResponse> http = Observable.<ResponseBody>error(new HttpException(forbidden))
                .compose(handler.checkAuthAndMap(type)).test();
        assertTrue(http.awaitTerminalEvent(5, TimeUnit.SECONDS));
        http.assertError(HttpException.class);
        assertTrue(await(() -> events.valueCount() == 5));
        assertEquals(ErrorCode.PROHIBITED, events.values().get(4));
        assertEquals("Deposits are closed", events.values().get(4).getDescription());
        // An IOException fails the request, and the stream gets UNKNOWN_ERROR with the generic
        // text.
        Observable.<ResponseBody>error(new IOException("offline")).compose(handler.checkAuthAndMap(type)).test().awaitTerminalEvent(5, TimeUnit.SECONDS);
        assertTrue(await(() -> events.valueCount() == 6));
        assertEquals(ErrorCode.UNKNOWN_ERROR, events.values().get(5));
        assertEquals(generic, events.values().get(5).getDescription());
        // The second login step opens the SDK's second-step screen.
        body("application/json", "{\"success\":false,\"error\":\"second_step\"}").compose(handler.checkAuthAndMap(type)).test();
        // peek waits without consuming the intent; the next line consumes it, so it does not stay
        // in the queue.
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals("AccountActivity", PaymentJobsTest.simpleName(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void theCardsListPaysWithTheCardItShows() throws Exception {
        // Created here, not in startServers, so this test's cards start from nothing.
        String login = "3004";
        servers.account.addUser(login, PaymentJobsTest.PASSWORD);
        servers.payment.addClient(login);
        // A saved Visa card, then a MasterCard added: the list shows the new card first.
        servers.payment.addCard(login, "4242424242424242", 12, 2030, "IVAN IVANOV");
        // The Visa card is saved before the form opens, and the MasterCard added next is the one
        // the list shows first.
        PayActivity pay = PaymentJobsTest.openAddCard(PaymentJobsTest.logIn(login));
        addCard(pay, "5555 5555 5555 4444");
        // Paying with the card shown: no Visa warning, straight to the payment page.
        inPay(pay, R.id.btn_deposit_list).performClick();
        // The confirmation leads straight to the payment page with no Visa warning, because the
        // card shown is the MasterCard.
        PaymentJobsTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ECMPActivity", PaymentJobsTest.simpleName(PaymentJobsTest.nextStarted()));
    }

    @Test
    public void aRefusedCardDeletionGivesTheListBack() throws Exception {
        String login = "3005";
        servers.account.addUser(login, PaymentJobsTest.PASSWORD);
        servers.payment.addClient(login);
        PayActivity pay = addCard(PaymentJobsTest.openAddCard(PaymentJobsTest.logIn(login)), "5555 5555 5555 4444");
        // The card is gone on the server meanwhile: the deletion is refused.
        servers.payment.client(login).cards.clear();
        // The card was removed on the server behind the app, so the delete call is refused.
        assertTrue(await(() -> inPay(pay, R.id.iv_remove_card) != null));
        inPay(pay, R.id.iv_remove_card).performClick();
        PaymentJobsTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the refusal the progress hides and the list holder shows again.
        assertTrue(await(() -> !PaymentJobsTest.isShown(inPay(pay, R.id.pb_card_list))
                && PaymentJobsTest.isShown(inPay(pay, R.id.cl_view_pager_holder))));
    }

    @Test
    public void theBackSideFrameHidesTheCvvEndOfTheStrip() {
        // Inflated with the app theme, then measured at exactly 1080 × 1920, so the frames are
        // computed for that width.
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), gtt.android.apps.bali.R.style.BaliTheme);
        PhotoView frame = LayoutInflater.from(themed).inflate(R.layout.fg_photo_card_front_side, null).findViewById(R.id.pv_card_photo);
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The covered end stops where the strip does, 12 % from the right, less the 6 px border.
        FramePadding hidden = frame.getFrames()[1];
        // frames[1] is the covered part: 6 px of a 1080 px width is 100 / 1080 × 6 ≈ 0.556 %, so
        // its right edge sits at about 12.556 %, within 0.01.
        assertEquals(12 + 100f / 1080 * 6, hidden.getRightInPercent(), 0.01f);
    }

    /** Fills the new-card form with a number and sends it; returns once the card list shows. */
    private static PayActivity addCard(PayActivity pay, String number) throws InterruptedException {
        ((EditText) inPay(pay, R.id.et_card_number)).setText(number);
        ((EditText) inPay(pay, R.id.et_card_date)).setText("1230");
        ((EditText) inPay(pay, R.id.et_card_holder)).setText("IVAN IVANOV");
        ((EditText) inPay(pay, R.id.et_card_cvv)).setText("123");
        // Date 1230 (12/30), the holder and CVV 123 pass the form's checks, so only the number
        // decides the outcome.
        inPay(pay, R.id.btn_add_card).performClick();
        assertTrue(await(() -> PaymentJobsTest.current(pay) instanceof CardsListFragment && PaymentJobsTest.current(pay).getView() != null));
        return pay;
    }

    private static Observable<ResponseBody> body(String contentType, String text) {
        // Observable.just emits the body once and completes, as a successful call would.
        return Observable.just(ResponseBody.create(MediaType.parse(contentType), text));
    }
}
