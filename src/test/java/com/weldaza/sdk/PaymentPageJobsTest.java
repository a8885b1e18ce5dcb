package com.weldaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonParser;
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.customelements.ECMPAdditionalFieldElement;
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity;
import com.weldaza.sdk.components.monthyearpicker.MonthYearPickerDialogFragment;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gtt.android.apps.bali.StandIns;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.weldaza.WeldazaGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment page's jobs (JOBS.md W1-W15), each from its start as a host app opens it:
 * ECMPActivity.buildIntent with the host's own signed ECMPPaymentInfo, started for a result from a
 * host activity, against the gateway stand-in; each ends with the result code and extras the host
 * gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPageJobsTest {

    /**
     * Request code the Host passes to startActivityForResult; onActivityResult ignores every other
     * code, so only the payment page's answer is recorded.
     */
    private static final int REQUEST = 17;
    private static final int PROJECT = WeldazaGateway.DEFAULT_PROJECT_ID;
    private static final OkHttpClient BROWSER = new OkHttpClient();
    /**
     * Mask that comes before the last four digits of a saved card in list titles, screens and the
     * delete dialog, as in MASK + " 4444".
     */
    private static final String MASK = "\u2022\u2022\u2022\u2022";

    /**
     * Started once in startServers and kept for the whole class; the gateway keeps payments and
     * saved cards across tests, so each test uses fresh payment and customer ids.
     */
    private static StandIns servers;
    /**
     * Read by almost every test to sign orders, seed saved cards, inspect payments and count the
     * calls the page made.
     */
    private static WeldazaGateway gate;

    /** A host app screen that opens the payment page and keeps what comes back. */
    public static class Host extends Activity {
        /**
         * Sentinel meaning that no result has arrived yet; resultAtHost returns this field as it
         * stands.
         */
        int resultCode = Integer.MIN_VALUE;
        /**
         * Stays null when the page finishes without a data intent, which w1 accepts for a cancel.
         */
        Intent result;

        /**
         * Reached in these tests through shadowOf(host).receiveResult in resultAtHost, which
         * passes the page's recorded code and intent.
         */
        @Override
        protected void onActivityResult(int requestCode, int code, Intent data) {
            // Filters on REQUEST so that an answer to any other request cannot overwrite the
            // payment page's result.
            if (requestCode == REQUEST) {
                resultCode = code;
                result = data;
            }
        }
    }

    /**
     * A fresh Host for each start, so a result kept from an earlier page in the same test is never
     * read again.
     */
    private Host host;
    /**
     * The exact intent the host asked to start; resultAtHost passes it back to receiveResult so
     * that Robolectric can match it to the pending REQUEST.
     */
    private Intent launch;
    /**
     * Kept so that tests can rebuild the page (recreate in w3) or take it through pause, stop and
     * destroy (w12).
     */
    private ActivityController<ECMPActivity> controller;
    /**
     * The page under test; every helper reads this field, so w3 reassigns it after recreate so
     * that later steps act on the rebuilt screen.
     */
    private ECMPActivity page;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
        gate = servers.gateway;
        gate.setSettleMillis(100);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    /**
     * ThemeManager is a singleton; clearing its theme after each test keeps the colours installed
     * in w14 from changing what payEnabled compares against in later tests.
     */
    @After
    public void defaultTheme() {
        ThemeManager.getInstance().setTheme(null);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void w1_startChecksTheSignatureOffersTheMethodsAndAnswersTheHost() throws Exception {
        // The host's backend signed with a secret the gateway does not know: the page closes at once.
        ECMPPaymentInfo forged = order(PROJECT, 1500, null);
        // Signs the same fields gate.sign would use, but with a secret the gateway doesn't know,
        // so only the signature is wrong.
        forged.setSignature(WeldazaGateway.signOrder("not-the-secret", PROJECT, forged.getPaymentId(), 1500, "USD",
                forged.getPaymentDescription(), null));
        // start returns once the page is set up; resultAtHost then waits up to about 10 s for the
        // page to finish with the failure.
        start(forged);
        assertEquals(ECMPActivity.RESULT_FAILED, resultAtHost());
        assertEquals("Invalid signature", host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));

        // No payment id: refused before the gateway is asked.
        int calls = gate.calls().size();
        // An empty payment id, signed like any valid order, so the refusal comes from the id
        // alone.
        start(signed(new ECMPPaymentInfo(PROJECT, "", 1500, "USD")));
        assertEquals(ECMPActivity.RESULT_FAILED, resultAtHost());
        assertEquals("Payment id is required", host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        // The call count was taken just before start because gate.calls() grows across all tests;
        // an equal count shows that the page refused without any request.
        assertEquals(calls, gate.calls().size());

        // A signed order: the methods the project offers, the card first.
        start(signed(order(PROJECT, 1500, null)));
        // awaitView waits until the list is actually shown, not only inflated, since the methods
        // arrive from the gateway.
        awaitView(R.id.listViewPaymentMethods);
        List<String> texts = StandIns.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("Payment Methods"));
        // Each name must be rendered; the list mirrors what the default project offers.
        for (String method : new String[]{"Pay With a New Card", "QIWI", "Neteller", "Malaysian banks", "Thai banks", "BigC Cash", "DOKU"}) {
            assertTrue(method + " in " + texts, texts.contains(method));
        }
        assertFalse("ePayCash is no method of the SDK", texts.contains("ePayCash"));
        // The order is checked on the adapter itself: item 0 must be the card method.
        assertEquals(TypeMethod.CREDIT_CARD, ((SDKSupportedPaymentMethod) ((ListView) page.findViewById(R.id.listViewPaymentMethods)).getAdapter().getItem(0)).getMethod());

        // The customer cancels: the host gets RESULT_CANCELLED and nothing else.
        click(R.id.buttonCancel);
        // Cancel on the method list finishes the page at once.
        assertEquals(ECMPActivity.RESULT_CANCELLED, resultAtHost());
        // Accepts either no data intent at all or one without extras.
        assertTrue(host.result == null || host.result.getExtras() == null);
    }

    @Test
    public void w2_payByNewCard() throws Exception {
        // A unique customer id, so that gate.savedAccounts sees only the card saved here, even
        // though saved cards persist between tests.
        String customer = "w2-" + UUID.randomUUID();
        // The amount is in minor units: 1999 is shown as 19.99 on the result screen.
        ECMPPaymentInfo info = signed(order(PROJECT, 1999, customer));
        start(info);
        chooseMethod(TypeMethod.CREDIT_CARD);
        awaitView(R.id.editTextPan);

        EditText pan = page.findViewById(R.id.editTextPan);
        pan.setText("4242424242424241");
        // The number field groups digits in fours as it is filled.
        assertEquals("4242 4242 4242 4241", pan.getText().toString());
        // Compares the resource id that the drawable was created from, which names the brand icon
        // picked for this number.
        assertEquals(R.drawable.ecmp_card_visa, shadowOf(((android.widget.ImageView) page.findViewById(R.id.imageViewPanIcon)).getDrawable()).getCreatedFromResId());
        EditText holder = page.findViewById(R.id.editTextHolder);
        holder.setText("anna lee");
        // The holder field uppercases what is entered.
        assertEquals("ANNA LEE", holder.getText().toString());
        // December, two years ahead; see pickExpiry for how the year wheel is offset.
        pickExpiry(12, 2);
        ((EditText) page.findViewById(R.id.editTextCVV)).setText("123");

        // The number fails the Luhn check: Pay does nothing.
        assertFalse(payEnabled());
        // Counted before the click so that the assertion after it shows the disabled button sent
        // nothing.
        int calls = gate.calls().size();
        click(R.id.buttonPay);
        assertEquals(calls, gate.calls().size());

        // A Luhn check of this number: counting from the right, the eight 4s are doubled to 8 each
        // (64), the eight 2s add 16, and 80 is divisible by 10; with a final 1 instead, the sum is
        // 79 and the number fails.
        pan.setText("4242424242424242");
        // payEnabled reads the button's text colour, since the button stays clickable while the
        // form is incomplete.
        assertTrue(payEnabled());
        // The customer asks to keep the card for the next payments.
        assertTrue(StandIns.visibleTexts(page).contains("Remember my card details"));
        // The save switch is visible only for a new card; the click toggles it so the gateway
        // stores the card with the sale.
        android.widget.CompoundButton save = page.findViewById(R.id.switchSaveCard);
        save.performClick();
        assertTrue(save.isChecked());
        click(R.id.buttonPay);
        // The result buttons appear only once the sale's outcome is known, so this waits for the
        // payment to settle.
        awaitView(R.id.ecmp_resultButtons);
        List<String> texts = StandIns.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("Your payment is successful"));
        // The result screen echoes the host's payment id.
        assertTrue(texts.toString(), texts.contains(info.getPaymentId()));
        assertTrue(texts.toString(), texts.contains("19.99"));

        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        // Exactly one stored card for this customer, masked as the first six and last four digits.
        List<WeldazaGateway.SavedAccount> saved = gate.savedAccounts(PROJECT, customer);
        assertEquals(1, saved.size());
        assertEquals("424242******4242", saved.get(0).masked());
        // The host receives the token of the card just stored in the success extras.
        assertEquals(saved.get(0).token, host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_TOKEN));
        WeldazaGateway.Payment paid = gate.payment(info.getPaymentId());
        assertEquals("success", paid.status);
        assertEquals("card", paid.method);
        // One attempt: the earlier click on the disabled button reached no sale.
        assertEquals(1, paid.attempts);
    }

    @Test
    public void w3_payBySavedCard() throws Exception {
        String customer = "w3-" + UUID.randomUUID();
        // Seeds a card directly in the gateway for this customer, expiring in November three years
        // ahead; an order carrying the same customer id makes the page list it.
        WeldazaGateway.SavedAccount card = gate.addSavedCard(PROJECT, customer, "5555555555554444", 11, year(3), "ANNA LEE");
        ECMPPaymentInfo info = signed(order(PROJECT, 4200, customer));
        start(info);
        awaitView(R.id.listViewSavedAccounts);
        // awaitItem waits until the RecyclerView has bound a holder at position 0.
        View item = awaitItem(R.id.listViewSavedAccounts, 0);
        assertEquals(MASK + " 4444", ((TextView) item.findViewById(R.id.textViewItemTitle)).getText().toString());
        // The click goes to the layout inside the item, which is where the item's listener sits.
        item.findViewById(R.id.layoutPaymentMethods).performClick();
        // The saved-card screen, which asks only for the CVV.
        awaitView(R.id.editTextBlank);
        assertTrue(StandIns.visibleTexts(page).contains(MASK + " 4444"));

        // Two digits of the CVV: the button stays off.
        EditText cvv = page.findViewById(R.id.editTextCVV);
        // The saved card's form needs all three CVV digits before Pay turns on.
        cvv.setText("12");
        assertFalse(payEnabled());
        cvv.setText("123");
        assertTrue(payEnabled());
        click(R.id.buttonPay);
        // The screen is rebuilt while the payment runs: its new keyboard stays locked too.
        page = controller.recreate().get();
        // A delta of 0 demands exactly half opacity on the rebuilt keyboard.
        assertEquals(0.5f, page.findViewById(R.id.customKeyboardView).getAlpha(), 0);
        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        // The token returned is the seeded card's own token; no new card is stored.
        assertEquals(card.token, host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_TOKEN));
        WeldazaGateway.Payment paid = gate.payment(info.getPaymentId());
        assertEquals("success", paid.status);
        // The sale is charged to the seeded account, matched by id.
        assertEquals(card.id, paid.account.id);
        // calls() records endpoint names; this one marks the sale on a saved card.
        assertTrue(gate.calls().contains("card/sale-saved"));
    }

    @Test
    public void w4_tokenFlow() throws Exception {
        String customer = "w4-" + UUID.randomUUID();
        // A stored card for this customer; its token is passed in the order for the second part.
        WeldazaGateway.SavedAccount card = gate.addSavedCard(PROJECT, customer, "4242424242424242", 6, year(2), "ANNA LEE");

        // A token the customer has no card for: the page closes.
        ECMPPaymentInfo unknown = order(PROJECT, 900, customer);
        // Set before signing, like every field of the order.
        unknown.setToken("tok_unknown");
        start(signed(unknown));
        assertEquals(ECMPActivity.RESULT_FAILED, resultAtHost());
        // The page finishes before showing any screen, with the gateway's message as the error
        // extra.
        assertEquals("Saved account for token not found", host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));

        ECMPPaymentInfo info = order(PROJECT, 900, customer);
        info.setToken(card.token);
        // With a known token, the page goes straight to the CVV screen for that card.
        start(signed(info));
        awaitView(R.id.editTextBlank);
        assertTrue(StandIns.visibleTexts(page).contains(MASK + " 4242"));
        // Opened by token, the CVV screen shows no Back button.
        assertEquals(View.GONE, page.findViewById(R.id.buttonBack).getVisibility());
        ((EditText) page.findViewById(R.id.editTextCVV)).setText("321");
        click(R.id.buttonPay);
        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        assertEquals(card.token, host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_TOKEN));
        // The sale went through the token endpoint, not the saved-card one used in w3.
        assertTrue(gate.calls().contains("card/sale-token"));
        assertEquals("success", gate.payment(info.getPaymentId()).status);
    }

    @Test
    public void w5_removeSavedCard() throws Exception {
        String customer = "w5-" + UUID.randomUUID();
        // Two cards for one customer; the second, ending 4444, is the one this test deletes.
        gate.addSavedCard(PROJECT, customer, "4242424242424242", 6, year(2), "ANNA LEE");
        WeldazaGateway.SavedAccount second = gate.addSavedCard(PROJECT, customer, "5555555555554444", 7, year(2), "ANNA LEE");
        start(signed(order(PROJECT, 700, customer)));
        awaitView(R.id.listViewSavedAccounts);
        RecyclerView cards = page.findViewById(R.id.listViewSavedAccounts);
        // Both seeded cards are listed.
        assertEquals(2, cards.getAdapter().getItemCount());

        // Change puts the list in edit mode, which shows a delete icon on each item.
        click(R.id.changeSavedCardButton);
        // Position 1 is the second seeded card, ending 4444.
        View delete = awaitItem(R.id.listViewSavedAccounts, 1).findViewById(R.id.imageViewSelection);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Delete, then Cancel in the question: the card stays.
        delete.performClick();
        // The delete click opens a confirmation dialog; the latest one shown is the one just
        // opened.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete " + MASK + " 4444", shadowOf(question).getTitle().toString());
        // The negative button dismisses the dialog without deleting.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's click handler run before the gateway is checked.
        idle();
        // Both cards are still stored after the cancel.
        assertEquals(2, gate.savedAccounts(PROJECT, customer).size());

        awaitItem(R.id.listViewSavedAccounts, 1).findViewById(R.id.imageViewSelection).performClick();
        // The positive button confirms the delete, which the page sends to the gateway.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waited for because the list shrinks only after the gateway answers the delete.
        assertTrue(await(() -> cards.getAdapter().getItemCount() == 1));
        assertEquals(1, gate.savedAccounts(PROJECT, customer).size());
        // The remaining card is not the one ending 4444.
        assertFalse(gate.savedAccounts(PROJECT, customer).get(0).id == second.id);

        // Cancel still closes the page after the delete.
        click(R.id.buttonCancel);
        assertEquals(ECMPActivity.RESULT_CANCELLED, resultAtHost());
    }

    @Test
    public void w6_additionalFieldsFormWithItsValidators() throws Exception {
        // The project asks for e-mail and the AVS address with card payments.
        WeldazaGateway.Project project = project(606);
        // Gson's parser is lenient and accepts the single quotes; the three fields are added under
        // method "1" and kept in the gateway's project.
        project.methods.getAsJsonObject("1").add("customer_fields", new JsonParser().parse("["
                + "{'name':'email','required':true,'type':'email','validator':'Email'},"
                + "{'name':'zip','required':true,'type':'text','validator':'AvsPostCode'},"
                + "{'name':'address','required':true,'type':'text','validator':'StreetAddress'}]"));
        // Signed with project 606's secret, which gate.sign looks up by the order's project.
        ECMPPaymentInfo info = signed(order(606, 3000, null));
        start(info);
        chooseMethod(TypeMethod.CREDIT_CARD);
        awaitView(R.id.editTextPan);
        // The card asks for AVS data unless the payment carries both address fields.
        fillCard("4000000000000036");
        // With customer fields required, Pay first opens the form instead of charging the card.
        click(R.id.buttonPay);
        awaitView(R.id.additionalButtonContainer);
        assertTrue(StandIns.visibleTexts(page).contains("Required Fields"));

        // formFields returns the fields in view order; indices 0, 1 and 2 are taken to be email,
        // zip and address, in the order they were declared.
        List<ECMPAdditionalFieldElement> form = formFields();
        assertEquals(3, form.size());
        // An address without a domain part shows the email validator's message.
        input(form.get(0)).setText("anna@example");
        assertTrue(StandIns.visibleTexts(page).toString(), StandIns.visibleTexts(page).contains("Please enter a valid email"));
        assertFalse(payEnabled());
        input(form.get(0)).setText("anna @example.com");
        // The space is removed from the address as it is entered.
        assertEquals("anna@example.com", input(form.get(0)).getText().toString());
        input(form.get(1)).setText("SW1A 1AA");
        input(form.get(2)).setText("10 Downing Street");
        // All three fields are valid, so Pay turns on.
        assertTrue(payEnabled());
        click(R.id.buttonPay);

        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        WeldazaGateway.Payment paid = gate.payment(info.getPaymentId());
        assertEquals("success", paid.status);
        // The address went with the sale, so the gateway never asked for it afterwards; in w13 the
        // same card goes through that clarification.
        assertFalse(paid.history.toString(), paid.history.contains("awaiting_clarification"));
    }

    @Test
    public void w7_bankSelectionForMalaysiaAndThailand() throws Exception {
        // 12000 minor units, which is 120.00.
        ECMPPaymentInfo info = signed(order(PROJECT, 12000, null));
        start(info);
        // Thai banks first, then back: the customer wanted the Malaysian ones.
        chooseMethod(TypeMethod.THAILAND);
        // A bank name appears only after the gateway's bank list for this method has loaded.
        assertTrue(await(() -> StandIns.visibleTexts(page).contains("Kasikornbank")));
        // Cancel on a bank list returns to the method list instead of closing the page.
        click(R.id.buttonCancel);
        assertTrue(await(() -> StandIns.visibleTexts(page).contains("Payment Methods")));
        chooseMethod(TypeMethod.MALAYSIA);
        assertTrue(await(() -> StandIns.visibleTexts(page).contains("Maybank2u")));
        List<String> texts = StandIns.visibleTexts(page);
        // The bank screen is headed by the method's name and lists its banks.
        assertTrue(texts.toString(), texts.contains("Malaysian banks") && texts.contains("Public Bank Berhad") && texts.contains("CIMB Clicks"));
        // The same ListView id now holds the banks, not the methods.
        ListView banks = page.findViewById(R.id.listViewPaymentMethods);
        // Picks the bank at position 1; the view argument may be null for performItemClick.
        banks.performItemClick(null, 1, 1);
        awaitView(R.id.additionalButtonContainer);

        List<ECMPAdditionalFieldElement> form = formFields();
        // A phone number of only two digits fails its validator.
        fillEghl(form, "12");
        assertTrue(StandIns.visibleTexts(page).contains("The phone number is incorrect"));
        assertFalse(payEnabled());
        // the keyboard takes the plus of a country code
        EditText phone = input(byType(form, AdditionalFieldType.customer_phone));
        phone.setText("");
        // A single plus key press on the empty field must be accepted as typed text.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS));
        assertEquals("+", phone.getText().toString());
        // A full number with country code passes, and Pay turns on.
        phone.setText("+60 12 345 6789");
        assertTrue(payEnabled());
        click(R.id.buttonPay);

        // The bank's page opens inside the payment page; the customer pays there.
        awaitView(R.id.webView);
        // The web view screen keeps the method's name as its heading.
        assertTrue(StandIns.visibleTexts(page).contains("Malaysian banks"));
        WeldazaGateway.Payment payment = gate.payment(info.getPaymentId());
        // The sale waits for the bank's answer while its page is open.
        assertEquals("awaiting_redirect_result", payment.status);
        // Reports the bank's success to the gateway; the page then learns the outcome and shows
        // its result.
        gate.completeRedirect(info.getPaymentId(), true);
        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        assertEquals("online-malaysian-banks", payment.method);
        assertEquals("success", payment.status);
        // The sale went to this method's own endpoint.
        assertTrue(gate.calls().contains("online-malaysian-banks/sale"));
    }

    @Test
    public void w8_redirectPaymentOnThePaymentSystemsPage() throws Exception {
        ECMPPaymentInfo info = signed(order(PROJECT, 5000, null));
        start(info);
        chooseMethod(TypeMethod.QIWI);
        // The method's form with its account field.
        awaitView(R.id.additionalButtonContainer);
        // The account number is required: Proceed stays off while it is empty.
        assertFalse(payEnabled());
        // The account number, which is required here.
        input(formFields().get(0)).setText("+79001234567");
        assertTrue(payEnabled());
        click(R.id.buttonPay);

        awaitView(R.id.webView);
        WebView web = page.findViewById(R.id.webView);
        // Waited for because the WebView is given its URL only after the screen is shown.
        assertTrue(await(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(gate.origin() + "/aps/page?payment_id=" + info.getPaymentId()));
        // What the customer's browser does there: open the page and press Pay.
        String html = BROWSER.newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The page shows the account number entered in the form.
        assertTrue(html, html.contains("+79001234567"));
        // Takes the target of the single-quoted link whose text is Pay.
        Matcher pay = Pattern.compile("href='([^']+)'>Pay<").matcher(html);
        assertTrue(html, pay.find());
        // Following the link marks the payment paid at the gateway; the response is only closed.
        BROWSER.newCall(new Request.Builder().url(pay.group(1)).build()).execute().close();

        // The page learns the outcome without further input and shows the result.
        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        assertEquals("success", gate.payment(info.getPaymentId()).status);
    }

    @Test
    public void w8_threeDSecureOnTheIssuersPage() throws Exception {
        ECMPPaymentInfo info = signed(order(PROJECT, 2500, null));
        // Opens the page, pays with a card that asks for 3-D Secure, and returns the issuer screen
        // the page asked to start.
        ShadowActivity.IntentForResult acs = payTo3ds(info, "4000000000003220");
        // Robolectric records started activities without running them, so the test builds the
        // issuer screen from that intent itself.
        Ecmp3dsActivity issuer = Robolectric.buildActivity(Ecmp3dsActivity.class, acs.intent).setup().get();
        assertTrue(StandIns.visibleTexts(issuer).contains("3-D Secure"));
        // The issuer's page, as the WebView posts to it, and the customer's Confirm.
        String acsPage = postToIssuer(acs.intent);
        // 2500 minor units is shown as 25.00 USD next to the card's last four digits.
        assertTrue(acsPage, acsPage.contains("Confirm the payment of 25.00 USD with card 3220"));
        String termUrl = acs.intent.getStringExtra("TERM_URL");
        // Confirms as the issuer's page would: MD and a positive PaRes posted to the term URL.
        post(termUrl, new FormBody.Builder().add("MD", acs.intent.getStringExtra("MD")).add("PaRes", "Y").build());
        WebView web = issuer.findViewById(R.id.webView);
        // The shadow WebView fires no callbacks of its own, so the test reports that the term URL
        // has started and finished loading.
        shadowOf(web).getWebViewClient().onPageStarted(web, termUrl, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, termUrl);
        // Reaching the term URL ends the issuer screen with RESULT_DONE.
        assertTrue(issuer.isFinishing());
        assertEquals(Ecmp3dsActivity.RESULT_DONE, shadowOf(issuer).getResultCode());
        // Hands the issuer's result to the page, matched by the intent the page started it with.
        shadowOf(page).receiveResult(acs.intent, shadowOf(issuer).getResultCode(), shadowOf(issuer).getResultIntent());

        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        WeldazaGateway.Payment paid = gate.payment(info.getPaymentId());
        assertEquals("success", paid.status);
        // The payment went through the 3-D Secure wait before succeeding.
        assertTrue(paid.history.contains("awaiting_3ds_result"));
    }

    @Test
    public void w8_threeDSecurePageThatFailsToLoad() throws Exception {
        ECMPPaymentInfo info = signed(order(PROJECT, 2500, null));
        // A card whose issuer page drops the connection.
        ShadowActivity.IntentForResult acs = payTo3ds(info, "4000000000003063");
        Ecmp3dsActivity issuer = Robolectric.buildActivity(Ecmp3dsActivity.class, acs.intent).setup().get();
        // The WebView's post to the issuer's page: the issuer drops the connection.
        String acsUrl = acs.intent.getStringExtra("ACS_URL");
        // The failure is caught and kept so that its text can serve as the WebView's error
        // description.
        IOException failure = null;
        try {
            postToIssuer(acs.intent);
        } catch (IOException e) {
            failure = e;
        }
        assertNotNull("the issuer's page loaded", failure);
        String description = failure.toString();
        WebView web = issuer.findViewById(R.id.webView);
        // Reports a connection error for the main-frame POST to the issuer's URL, built by hand
        // because the shadow WebView loads nothing itself.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(acsUrl); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "POST"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return description; }
        });
        // A load error ends the issuer screen with RESULT_FAILED.
        assertTrue(issuer.isFinishing());
        assertEquals(Ecmp3dsActivity.RESULT_FAILED, shadowOf(issuer).getResultCode());
        // The page receives that failure as it would from the real issuer screen.
        shadowOf(page).receiveResult(acs.intent, shadowOf(issuer).getResultCode(), shadowOf(issuer).getResultIntent());

        awaitView(R.id.ecmp_resultButtons);
        // The failed result with the order's amount; this path offers no Try again, only Done.
        List<String> texts = StandIns.visibleTexts(page);
        // The amount and currency are shown as separate texts, next to the decline message and
        // Done.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("25.00", "USD", "Your payment is declined, please try again", "Done")));
        assertEquals(View.GONE, page.findViewById(R.id.buttonRetry).getVisibility());
        click(R.id.buttonDone);
        // The page reports a decline to the host, with "failed" as the error extra.
        assertEquals(ECMPActivity.RESULT_DECLINE, resultAtHost());
        assertEquals("failed", host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        // Only the page gave up; the gateway still waits for the 3-D Secure result.
        assertEquals("awaiting_3ds_result", gate.payment(info.getPaymentId()).status);
    }

    @Test
    public void w9_nonRedirectPaymentsNetellerAndBigC() throws Exception {
        // A wallet payment of 2000 minor units.
        ECMPPaymentInfo neteller = signed(order(PROJECT, 2000, null));
        start(neteller);
        chooseMethod(TypeMethod.NETELLER);
        awaitView(R.id.additionalButtonContainer);
        List<ECMPAdditionalFieldElement> form = formFields();
        // Both wallet fields are looked up by type, since the form's order isn't fixed here.
        ECMPAdditionalFieldElement account = byType(form, AdditionalFieldType.neteller_account_number);
        ECMPAdditionalFieldElement code = byType(form, AdditionalFieldType.neteller_security_code);
        input(account).setText("12345");
        input(code).setText("123456");
        // A short number is neither a 12-digit phone number nor an address, so the account field
        // shows its message.
        assertTrue(StandIns.visibleTexts(page).contains("Please enter a 12-digit phone number or an email"));
        assertFalse(payEnabled());
        // An email address is accepted as the account.
        input(account).setText("anna@example.com");
        assertTrue(payEnabled());
        click(R.id.buttonPay);
        // This method settles without any redirect, so the result screen follows the Pay click
        // directly.
        awaitView(R.id.ecmp_resultButtons);
        assertTrue(StandIns.visibleTexts(page).contains("Your payment is successful"));
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        WeldazaGateway.Payment wallet = gate.payment(neteller.getPaymentId());
        assertEquals("neteller", wallet.method);
        // The gateway keeps the account exactly as entered.
        assertEquals("anna@example.com", wallet.accountNumber);
        assertEquals("success", wallet.status);

        // BigC: the payment stays open with a voucher the customer pays at a store.
        ECMPPaymentInfo bigc = signed(order(PROJECT, 35000, null));
        // A voucher payment of 35000 minor units.
        start(bigc);
        chooseMethod(TypeMethod.BIGC);
        awaitView(R.id.additionalButtonContainer);
        // The same four fields as the bank form, with a valid phone number this time.
        fillEghl(formFields(), "+66 81 234 5678");
        click(R.id.buttonPay);
        // The share button marks the voucher screen.
        awaitView(R.id.ecmpSharePaymentDataButton);
        List<String> texts = StandIns.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("Pay the voucher at any BigC store"));
        assertTrue(texts.toString(), texts.contains("ANNA LEE"));
        // 35000 minor units is shown as 350.00 USD.
        assertTrue(texts.toString(), texts.contains("350.00 USD"));
        click(R.id.buttonClose);
        // Closing the voucher screen reports success to the host although the payment is still
        // open.
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        WeldazaGateway.Payment voucher = gate.payment(bigc.getPaymentId());
        // The gateway keeps the payment in processing until the voucher is paid.
        assertEquals("processing", voucher.status);
        // Pays the voucher as the store would; the status changes on the same object read above.
        gate.payVoucher(bigc.getPaymentId());
        assertTrue(await(() -> "success".equals(voucher.status)));
    }

    @Test
    public void w10_monthYearPicker() throws Exception {
        start(signed(order(PROJECT, 1000, null)));
        chooseMethod(TypeMethod.CREDIT_CARD);
        awaitView(R.id.editTextPan);
        TextView date = page.findViewById(R.id.textViewDate);
        // The empty date field shows its format as a hint.
        assertEquals("MM/YY", date.getHint().toString());

        // Done with the year left on its title: no date is taken.
        MonthYearPickerDialogFragment picker = openPicker();
        // The year wheel's entries: index 0 is the title, then the current year and the 29 after
        // it, 31 entries in all.
        String[] years = picker.getYearSpinner().getDisplayedValues();
        assertEquals("Year", years[0]);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), years[1]);
        assertEquals(31, years.length);
        assertEquals("Month", picker.getMonthSpinner().getDisplayedValues()[0]);
        // The month wheel's index 0 is also a title, so value m means month m.
        turn(picker.getMonthSpinner(), 3);
        // Done with the year left on its title leaves the date empty.
        done(picker);
        assertEquals("", date.getText().toString());

        picker = openPicker();
        turn(picker.getMonthSpinner(), 7);
        // Year value 3 is index 3: the title, then the current year, so this is the current year
        // plus 2.
        turn(picker.getYearSpinner(), 3);
        done(picker);
        String shortYear = String.valueOf(year(2)).substring(2);
        // The field shows MM/YY, the last two digits of the chosen year.
        assertEquals("07/" + shortYear, date.getText().toString());

        // Opened again, the picker starts on the chosen date; Cancel keeps it.
        picker = openPicker();
        // Reopened, the wheels start at the values chosen before.
        assertEquals(7, picker.getMonthSpinner().getValue());
        assertEquals(3, picker.getYearSpinner().getValue());
        // A change followed by Cancel must not reach the field.
        turn(picker.getMonthSpinner(), 1);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("07/" + shortYear, date.getText().toString());

        // Close on the card screen cancels the payment.
        click(R.id.buttonClose);
        assertEquals(ECMPActivity.RESULT_CANCELLED, resultAtHost());
    }

    @Test
    public void w11_statusPollingAndTheResultScreen() throws Exception {
        ECMPPaymentInfo info = signed(order(PROJECT, 4500, null));
        start(info);
        // The first card is declined.
        payByNewCard("4000000000000002");
        awaitView(R.id.ecmp_resultButtons);
        assertTrue(StandIns.visibleTexts(page).contains("Your payment is declined, please try again"));
        // After the first decline, Try again is offered.
        assertEquals(View.VISIBLE, page.findViewById(R.id.buttonRetry).getVisibility());

        // Try again: the page asks the gateway and goes back to the card, only the card.
        click(R.id.buttonRetry);
        awaitView(R.id.listViewPaymentMethods);
        // The list now offers only one method, the card.
        assertEquals(1, ((ListView) page.findViewById(R.id.listViewPaymentMethods)).getAdapter().getCount());
        // A second card is also declined.
        payByNewCard("4000000000000010");
        awaitView(R.id.ecmp_resultButtons);
        assertTrue(StandIns.visibleTexts(page).contains("Your payment is declined, please try again"));
        // The second decline offers no further try.
        assertEquals(View.GONE, page.findViewById(R.id.buttonRetry).getVisibility());
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_DECLINE, resultAtHost());
        // The host gets RESULT_DECLINE with "decline" as the error extra.
        assertEquals("decline", host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        WeldazaGateway.Payment payment = gate.payment(info.getPaymentId());
        // Both tries ran on the same payment, which keeps the decline reason.
        assertEquals(2, payment.attempts);
        assertEquals("Do not honour", payment.reason);
    }

    @Test
    public void w12_recoveryOfAnUnfinishedPayment() throws Exception {
        ECMPPaymentInfo info = signed(order(PROJECT, 6000, null));
        start(info);
        payByNewCard("4000000000003220");
        // Waits until the page asks for the issuer screen; that screen is never built here.
        awaitStartedForResult();
        // The host app goes away while the issuer's page is open.
        controller.pause().stop().destroy();
        // The payment is left waiting for its 3-D Secure result.
        assertEquals("awaiting_3ds_result", gate.payment(info.getPaymentId()).status);

        // Opened again for the same payment id with another amount: the gateway refuses it.
        ECMPPaymentInfo other = new ECMPPaymentInfo(PROJECT, info.getPaymentId(), 6100, "USD");
        // Same payment id, different amount (6100 instead of 6000): the gateway refuses it and the
        // page fails at once.
        start(signed(other));
        assertEquals(ECMPActivity.RESULT_FAILED, resultAtHost());
        // The error extra contains the gateway's reason.
        assertTrue(host.result.getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR).contains("already used"));

        // Opened again with the same order: the page resumes the payment, at the issuer's page.
        start(info);
        // Reopened with the original order, the page asks for the issuer screen again instead of
        // starting a new sale.
        ShadowActivity.IntentForResult acs = awaitStartedForResult();
        // While the issuer screen is up, the page shows its processing text.
        assertTrue(StandIns.visibleTexts(page).contains("Please wait, payment processing"));
        assertEquals(ECMPActivity.ACS_REQUEST_CODE, acs.requestCode);
        // Confirms the 3-D Secure step directly at the gateway, then hands the page a RESULT_DONE
        // with no data.
        gate.confirm3ds(info.getPaymentId(), true);
        shadowOf(page).receiveResult(acs.intent, Ecmp3dsActivity.RESULT_DONE, null);
        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        assertEquals("success", gate.payment(info.getPaymentId()).status);
        // Still one attempt: resuming didn't create a second sale.
        assertEquals(1, gate.payment(info.getPaymentId()).attempts);

        // A BigC payment waits for the store; the host app goes away with its voucher on screen.
        // Reopened, the page shows the voucher again instead of asking for the data and paying twice.
        ECMPPaymentInfo bigc = signed(order(PROJECT, 8000, null));
        // A voucher payment of 8000 minor units.
        start(bigc);
        chooseMethod(TypeMethod.BIGC);
        awaitView(R.id.additionalButtonContainer);
        fillEghl(formFields(), "+66 81 234 5678");
        click(R.id.buttonPay);
        awaitView(R.id.ecmpSharePaymentDataButton);
        // The page is destroyed while the voucher is on screen.
        controller.pause().stop().destroy();
        // Voucher sales made so far, across all tests; compared after the reopen.
        int sales = java.util.Collections.frequency(gate.calls(), "bigccash/sale");
        start(bigc);
        // Reopened, the page goes straight back to the voucher screen.
        awaitView(R.id.ecmpSharePaymentDataButton);
        // 8000 minor units is shown as 80.00 USD.
        assertTrue(StandIns.visibleTexts(page).contains("80.00 USD"));
        click(R.id.buttonClose);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        // No new voucher sale was made by reopening.
        assertEquals(sales, java.util.Collections.frequency(gate.calls(), "bigccash/sale"));
        assertEquals(1, gate.payment(bigc.getPaymentId()).attempts);
    }

    @Test
    public void w13_clarificationForm() throws Exception {
        ECMPPaymentInfo info = signed(order(PROJECT, 3300, null));
        start(info);
        // The default project asks for no customer fields, so this card's sale comes back asking
        // for the address.
        payByNewCard("4000000000000036");
        awaitView(R.id.additionalButtonContainer);
        List<String> texts = StandIns.visibleTexts(page);
        // The clarification form names the postal code and street address fields.
        assertTrue(texts.toString(), texts.contains("Postal code") && texts.contains("Street address"));
        assertFalse(payEnabled());

        List<ECMPAdditionalFieldElement> form = formFields();
        // A postal code the validator rejects keeps Pay off, even with a valid street address.
        input(form.get(0)).setText("#1");
        input(form.get(1)).setText("10 Downing Street");
        assertFalse(payEnabled());
        input(form.get(0)).setText("SW1A 1AA");
        // With both fields valid, Pay turns on.
        assertTrue(payEnabled());
        click(R.id.buttonPay);
        awaitView(R.id.ecmp_resultButtons);
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        WeldazaGateway.Payment paid = gate.payment(info.getPaymentId());
        assertEquals("success", paid.status);
        // The payment passed through the clarification step, unlike w6.
        assertTrue(paid.history.contains("awaiting_clarification"));
        // The form was sent to the gateway's clarification endpoint.
        assertTrue(gate.calls().contains("clarification"));
    }

    @Test
    public void w14_translationsFromTheServerAndTheTheme() throws Exception {
        // ARGB colours: the field text colour is opaque, and the overlay's 0x80 alpha is 128 of
        // 255, about half opaque.
        ECMPTheme theme = new ECMPTheme();
        theme.fieldTextColor = 0xFF123456;
        theme.overlayColor = 0x80102030;
        ECMPPaymentInfo russian = order(PROJECT, 1000, null);
        // The language code is set before signing, like every field of the order.
        russian.setLanguageCode("ru");
        // startThemed uses the buildIntent overload that takes the theme.
        startThemed(signed(russian), theme);
        awaitView(R.id.listViewPaymentMethods);
        List<String> texts = StandIns.visibleTexts(page);
        // The Russian heading and Cancel texts come from the server.
        assertTrue(texts.toString(), texts.contains("Способы оплаты"));
        assertTrue(texts.toString(), texts.contains("Отмена"));
        // A text the server has no Russian for comes from the SDK's own English.
        assertTrue(texts.toString(), texts.contains("Pay With a New Card"));
        // The heading is drawn in the theme's field text colour.
        assertEquals(0xFF123456, ((TextView) page.findViewById(R.id.textViewHeading)).getCurrentTextColor());
        // The window's background is the theme's overlay colour.
        assertEquals(0x80102030, ((ColorDrawable) page.getWindow().getDecorView().getBackground()).getColor());
        click(R.id.buttonCancel);
        assertEquals(ECMPActivity.RESULT_CANCELLED, resultAtHost());

        // A language the server does not have: its English texts. The theme stays for later pages.
        ECMPPaymentInfo unknown = order(PROJECT, 1000, null);
        unknown.setLanguageCode("xx");
        // Started without a theme; the ThemeManager singleton still holds the theme set above,
        // until the After hook clears it.
        start(signed(unknown));
        awaitView(R.id.listViewPaymentMethods);
        texts = StandIns.visibleTexts(page);
        // An unknown language falls back to the English texts.
        assertTrue(texts.toString(), texts.contains("Payment Methods") && texts.contains("Cancel"));
        // The heading keeps the theme's colour from the earlier page.
        assertEquals(0xFF123456, ((TextView) page.findViewById(R.id.textViewHeading)).getCurrentTextColor());
        click(R.id.buttonCancel);
        assertEquals(ECMPActivity.RESULT_CANCELLED, resultAtHost());
    }

    @Test
    public void w15_offlineModeAnswersFromTheLocalResolver() throws Exception {
        // Counted first; the final assertion compares against it.
        int calls = gate.calls().size();
        // The online URL is kept so it can be put back after start.
        String online = System.getProperty("weldaza.api.url");
        // Points the SDK at the offline URL property, or at the default given here when that
        // property is not set.
        System.setProperty("weldaza.api.url", System.getProperty("weldaza.api.offline.url", "https://pp-sdk.example/v1/"));
        // Only start needs the offline URL, and the finally block restores the online one even if
        // start throws.
        try {
            start(signed(order(PROJECT, 123, null)));
        } finally {
            System.setProperty("weldaza.api.url", online);
        }
        awaitView(R.id.listViewSavedAccounts);
        // The local resolver answers with two saved cards.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.listViewSavedAccounts)).getAdapter().getItemCount());
        // The local resolver's method list has three methods.
        assertEquals(3, ((ListView) page.findViewById(R.id.listViewPaymentMethods)).getAdapter().getCount());
        chooseMethod(TypeMethod.QIWI);
        awaitView(R.id.additionalButtonContainer);
        ECMPAdditionalFieldElement account = formFields().get(0);
        // Too short for the account field, so Pay stays off.
        input(account).setText("123");
        assertFalse(payEnabled());
        input(account).setText("+79001234567");
        click(R.id.buttonPay);
        awaitView(R.id.webView);
        // Up to 30 s, longer than the default 10 s, for the offline result.
        assertTrue(await(() -> page.findViewById(R.id.ecmp_resultButtons) != null, 30));
        click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, resultAtHost());
        // Every answer came from the local resolver, so the gateway's call count is unchanged.
        assertEquals("no call reached the gateway", calls, gate.calls().size());
    }

    @Test
    public void w11_tryAgainWhenTheProjectHasNoCardMethod() throws Exception {
        // The project offers QIWI and Neteller only.
        WeldazaGateway.Project project = project(611);
        // Iterates over a copy of the keys because the loop removes entries from the same
        // JsonObject.
        for (String id : new ArrayList<>(project.methods.keySet())) {
            if (!id.equals("26") && !id.equals("67")) {
                project.methods.remove(id);
            }
        }
        // Signed with project 611's secret, looked up by the order's project.
        ECMPPaymentInfo info = signed(order(611, 5000, null));
        start(info);
        chooseMethod(TypeMethod.QIWI);
        awaitView(R.id.additionalButtonContainer);
        input(formFields().get(0)).setText("+79001234567");
        click(R.id.buttonPay);
        awaitView(R.id.webView);
        // The customer cancels on the payment system's page, then asks to try again.
        gate.completeRedirect(info.getPaymentId(), false);
        awaitView(R.id.ecmp_resultButtons);
        // A cancelled redirect still offers Try again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.buttonRetry).getVisibility());
        click(R.id.buttonRetry);
        // A new attempt is by card only, and the project has none: the list is empty.
        awaitView(R.id.listViewPaymentMethods);
        // The list is empty because a retry offers only the card.
        assertEquals(0, ((ListView) page.findViewById(R.id.listViewPaymentMethods)).getAdapter().getCount());
    }

    // ------------------------------------------------------------------ the host

    private static ECMPPaymentInfo order(int project, long amount, String customer) {
        // A random payment id per order keeps payments from different tests apart in the shared
        // gateway; e.g. order(PROJECT, 1500, null) is 15.00 USD described as "Order 1500" with no
        // customer.
        return new ECMPPaymentInfo(project, "pp-" + UUID.randomUUID(), amount, "USD", "Order " + amount, customer, null);
    }

    /** What the host's backend does: signs the order with the project's secret. */
    private static ECMPPaymentInfo signed(ECMPPaymentInfo info) {
        // Modifies the order in place and returns it so calls nest; the token and language code
        // are set before this call in w4 and w14.
        info.setSignature(gate.sign(info));
        return info;
    }

    /**
     * Starts without a theme, through the two-argument buildIntent.
     */
    private void start(ECMPPaymentInfo info) {
        startThemed(info, null);
    }

    private void startThemed(ECMPPaymentInfo info, ECMPTheme theme) {
        // A new Host per start, fully set up, so every page has a fresh parent for its result.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // A null theme selects the two-argument buildIntent.
        host.startActivityForResult(theme == null ? ECMPActivity.buildIntent(host, info) : ECMPActivity.buildIntent(host, info, theme), REQUEST);
        // Robolectric records the request instead of starting the activity, so the test reads it
        // back here.
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        // The host must have asked for the payment page itself.
        assertEquals(ECMPActivity.class.getName(), next.intent.getComponent().getClassName());
        launch = next.intent;
        // Builds the page from the host's own intent; setup takes it through create, start and
        // resume.
        controller = Robolectric.buildActivity(ECMPActivity.class, launch).setup();
        page = controller.get();
    }

    /** The page's result, handed back to the host as Android does when the page finishes. */
    private int resultAtHost() throws InterruptedException {
        // Waits up to about 10 s for the page to finish; a page that stays open fails the test
        // here.
        assertTrue("the page did not finish", await(() -> page.isFinishing()));
        // Passing launch lets Robolectric match the pending REQUEST and call the Host's
        // onActivityResult with the page's code and intent.
        shadowOf(host).receiveResult(launch, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return host.resultCode;
    }

    // ------------------------------------------------------------------ the customer

    private void click(int id) {
        // Fails with the view's resource name if the current screen has no such view.
        View view = page.findViewById(id);
        assertNotNull("no view " + page.getResources().getResourceEntryName(id), view);
        // performClick returns true only when a click listener handled it.
        assertTrue(view.performClick());
        // Lets the main looper run for 50 ms so the click's posted work is done.
        idle();
    }

    /**
     * The method list may load after the page opens, so this waits for it first.
     */
    private void chooseMethod(TypeMethod type) throws InterruptedException {
        awaitView(R.id.listViewPaymentMethods);
        ListView list = page.findViewById(R.id.listViewPaymentMethods);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the method type, not on its position in the list.
            if (((SDKSupportedPaymentMethod) list.getAdapter().getItem(i)).getMethod() == type) {
                // Clicks the item by its position; the view argument may be null.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Fails with the type when the list has no such method.
        throw new AssertionError("no method " + type);
    }

    /** Starts the page and pays by a new card that asks for 3-D Secure; returns the issuer screen it asks for. */
    private ShadowActivity.IntentForResult payTo3ds(ECMPPaymentInfo info, String card) throws InterruptedException {
        // Starts a new page for this order.
        start(info);
        payByNewCard(card);
        // Waits for the issuer screen the page asks to start.
        ShadowActivity.IntentForResult acs = awaitStartedForResult();
        // The issuer screen is requested with ECMPActivity.ACS_REQUEST_CODE.
        assertEquals(ECMPActivity.ACS_REQUEST_CODE, acs.requestCode);
        return acs;
    }

    /**
     * Chooses the card method, fills the whole card form and presses Pay.
     */
    private void payByNewCard(String number) throws InterruptedException {
        chooseMethod(TypeMethod.CREDIT_CARD);
        awaitView(R.id.editTextPan);
        // The number must pass the Luhn check, or fillCard's assertion fails.
        fillCard(number);
        click(R.id.buttonPay);
    }

    private void fillCard(String number) {
        ((EditText) page.findViewById(R.id.editTextPan)).setText(number);
        ((EditText) page.findViewById(R.id.editTextHolder)).setText("ANNA LEE");
        // December two years ahead: year wheel value 3, the title then the current year and two
        // more.
        pickExpiry(12, 2);
        ((EditText) page.findViewById(R.id.editTextCVV)).setText("123");
        // Checks that the form is complete before any Pay click.
        assertTrue(payEnabled());
    }

    private void pickExpiry(int month, int yearsAhead) {
        // Opens the picker through the date field, as a customer would.
        MonthYearPickerDialogFragment picker = openPicker();
        turn(picker.getMonthSpinner(), month);
        // Year wheel values are offset by one for the title at index 0; e.g. yearsAhead 2 gives
        // value 3, the current year plus 2.
        turn(picker.getYearSpinner(), 1 + yearsAhead);
        done(picker);
    }

    private MonthYearPickerDialogFragment openPicker() {
        // A click on the date field opens the picker.
        click(R.id.textViewDate);
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            // Fragments opened earlier may still be listed, so only an added picker whose dialog
            // is showing is taken.
            if (fragment instanceof MonthYearPickerDialogFragment && fragment.isAdded() && ((MonthYearPickerDialogFragment) fragment).getDialog().isShowing()) {
                return (MonthYearPickerDialogFragment) fragment;
            }
        }
        // Fails when no picker dialog is on screen.
        throw new AssertionError("the month/year picker is not shown");
    }

    /** The customer turns a wheel to the value (the wheel reports it like a scroll does). */
    private static void turn(NumberPicker wheel, int value) {
        // The old value is passed to the listener along with the new one.
        int old = wheel.getValue();
        // setValue doesn't notify the change listener, so the listener is called by hand with the
        // old and new values.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private void done(MonthYearPickerDialogFragment picker) {
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work that writes the chosen date.
        idle();
    }

    /** The pay/proceed button shows its enabled colours only when the form is complete. */
    private boolean payEnabled() {
        // The button keeps its click listener, so its text colour is read instead.
        TextView pay = page.findViewById(R.id.buttonPay);
        // Compared with the theme in force, so the check holds for both themed and default pages.
        return pay.getCurrentTextColor() == ThemeManager.getInstance().getTheme().actionButtonTextColor;
    }

    private List<ECMPAdditionalFieldElement> formFields() {
        List<ECMPAdditionalFieldElement> found = new ArrayList<>();
        // Starts at the decor view so that fields in every part of the window are found.
        collect(page.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<ECMPAdditionalFieldElement> found) {
        // Collects the field and goes no deeper, so fields nested in another field aren't found.
        if (view instanceof ECMPAdditionalFieldElement) {
            found.add((ECMPAdditionalFieldElement) view);
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so the list follows the form's layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static ECMPAdditionalFieldElement byType(List<ECMPAdditionalFieldElement> form, AdditionalFieldType type) {
        // Returns the first field of the type; fails with the type when none is present.
        return form.stream().filter(e -> e.getField().getType() == type).findFirst().orElseThrow(() -> new AssertionError("no field " + type));
    }

    /** The text input of a form field (its first EditText child). */
    private static EditText input(ECMPAdditionalFieldElement element) {
        // Returns the first EditText among the element's direct children only.
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getChildAt(i) instanceof EditText) {
                return (EditText) element.getChildAt(i);
            }
        }
        // Fails naming the field type when the element has no text input.
        throw new AssertionError("no text input in " + element.getField().getType());
    }

    private static void fillEghl(List<ECMPAdditionalFieldElement> form, String phone) {
        // Fills the four customer fields of the bank and voucher forms, looked up by type.
        input(byType(form, AdditionalFieldType.customer_email)).setText("anna@example.com");
        input(byType(form, AdditionalFieldType.customer_first_name)).setText("ANNA");
        input(byType(form, AdditionalFieldType.customer_last_name)).setText("LEE");
        // The phone number is passed in so tests can try invalid values.
        input(byType(form, AdditionalFieldType.customer_phone)).setText(phone);
    }

    private static WeldazaGateway.Project project(int id) {
        // Reuses a project created earlier in the class, including any changes made to it.
        WeldazaGateway.Project project = gate.project(id);
        // A new project gets a secret derived from its id, which gate.sign then uses.
        return project != null ? project : gate.addProject(id, "secret-" + id);
    }

    private static int year(int ahead) {
        // Current calendar year plus the given number; year(2) is what the year wheel's value 3
        // means.
        return Calendar.getInstance().get(Calendar.YEAR) + ahead;
    }

    /** The WebView's post to the issuer's 3-D Secure page. */
    private static String postToIssuer(Intent acs) throws java.io.IOException {
        // Posts the issuer form from the intent's extras: PA_REQ as PaReq, MD as MD and TERM_URL
        // as TermUrl, to ACS_URL.
        return post(acs.getStringExtra("ACS_URL"), new FormBody.Builder().add("PaReq", acs.getStringExtra("PA_REQ"))
                .add("MD", acs.getStringExtra("MD")).add("TermUrl", acs.getStringExtra("TERM_URL")).build());
    }

    private static String post(String url, FormBody form) throws java.io.IOException {
        // Reads the whole body as text; a dropped connection surfaces as the IOException caught in
        // w8.
        return BROWSER.newCall(new Request.Builder().url(url).post(form).build()).execute().body().string();
    }

    // ------------------------------------------------------------------ waiting

    private static void idle() {
        // Advances the main looper's clock by 50 ms, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The default limit is 10 s, which is 400 rounds.
        return await(condition, 10);
    }

    /** Runs the main looper (and its clock) until the condition holds, at most about the given seconds. */
    private static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Each round sleeps 25 ms of real time so background work such as network calls can
        // progress, then advances the looper by 50 ms; e.g. 10 s gives 400 rounds.
        for (int i = 0; i < seconds * 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // Checks once more after the last round; callers assert on the result.
        return condition.getAsBoolean();
    }

    private void awaitView(int id) throws InterruptedException {
        // isShown also requires every ancestor to be visible, so a view left in a hidden screen
        // doesn't count.
        assertTrue("no " + page.getResources().getResourceEntryName(id) + " on " + StandIns.visibleTexts(page),
                await(() -> page.findViewById(id) != null && page.findViewById(id).isShown()));
    }

    private View awaitItem(int listId, int position) throws InterruptedException {
        RecyclerView list = page.findViewById(listId);
        // Waits until the RecyclerView has bound a holder at that position.
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(position) != null));
        // The item view of that bound holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private ShadowActivity.IntentForResult awaitStartedForResult() throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so the first non-null one
        // is kept in the array, which the lambda can assign to.
        assertTrue("nothing started from the page", await(() -> next[0] != null || (next[0] = shadowOf(page).getNextStartedActivityForResult()) != null));
        // Returns the first activity the page asked to start for a result.
        return next[0];
    }
}
