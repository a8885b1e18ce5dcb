/*
 * Pins the payment page's rules with table-driven cases: most tests call the SDK's validators,
 * brand table, status parser, field mapper and translation lookup directly and assert which inputs
 * are taken or refused. The servers from StandIns start once for the class; only the card-form
 * test uses their gateway, signing a payment, launching the page and typing into its fields, and
 * it reads enabled state from the pay button's text colour. The last test points a presenter at an
 * unreachable address and watches its callbacks. Dictionaries set on the translation singleton are
 * cleared again, in the test and at teardown.
 */
package com.weldaza.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationAPS;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.presenters.PresenterWithPaymentProcessing;
import com.weldaza.sdk.components.presenters.paymenttype.card.CardFieldParams;
import com.weldaza.sdk.components.validators.ECMPPanValidator;
import com.weldaza.sdk.components.validators.ECMPValidatorInterface;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.weldaza.sdk.entities.status.PaymentEntity.GroupStatus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import gtt.android.apps.bali.StandIns;
import stubs.weldaza.WeldazaGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the payment page's jobs rest on: field validators, card brands and the Luhn check, the
 * card form's holder and CVV rules, the routing of payment statuses, the mapping of the server's
 * customer fields, and where texts come from when the server has none.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPageRulesTest {

    /**
     * Shared by all tests of the class, started before the first and stopped after the last.
     */
    private static StandIns servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // The translation singleton outlives this class, so its dictionaries are emptied here;
        // left set, they would change the texts later test classes see.
        TranslationsManager.getInstance().setLanguageDict(null);
        TranslationsManager.getInstance().setTranslationsAPS(null);
        servers.stop();
    }

    @Test
    public void validatorsOfTheServersFieldNames() {
        // Each call names a server validator, values it must take and values it must refuse. Email
        // refuses the empty string, so an empty optional field passes at field level, as the end
        // of this test shows.
        check("Email", new String[]{"anna@example.com", "a.b+c@mail.example.org"}, new String[]{"anna@example", "anna@@example.com", "an na@example.com", ""});
        check("MobilePhone", new String[]{"+60 12-345 6789", "(495) 123-4567"}, new String[]{"12345", "+1234567890123456", "phone"});
        // Worked bound: the accepted value is exactly 15 characters, the refused one 16; spaces
        // alone are refused though short enough.
        check("String15", new String[]{"fifteen chars..", "a"}, new String[]{"sixteen chars...", "   "});
        // 513 characters, one past the limit.
        check("String512", new String[]{"x"}, new String[]{repeat('x', 513)});
        // Zero in any spelling and a trailing decimal point are refused.
        check("AboveZero", new String[]{"10", "0.5"}, new String[]{"0", "0.00", "-1", "1."});
        check("Country", new String[]{"GB", "TH"}, new String[]{"gb", "XX", "GBR"});
        check("Month", new String[]{"1", "12"}, new String[]{"0", "13", "ab"});
        check("Year", new String[]{"1900", "2099"}, new String[]{"1899", "2100", "25"});
        // A single character, a leading dash and 11 characters fail here, while the AVS rule below
        // takes one character.
        check("PostalCode", new String[]{"SW1A 1AA", "10115"}, new String[]{"1", "-1234", "12345678901"});
        check("AvsPostCode", new String[]{"1", "SW1A-1AA"}, new String[]{" 123", "12345678901"});
        check("StreetAddress", new String[]{"10 Downing Street"}, new String[]{"--- ...", repeat('a', 101)});
        // A letter or only three digits fail; four and twenty digits pass.
        check("FxcmAccountNumber", new String[]{"1234", repeat('9', 20)}, new String[]{"123", "12a45"});
        // The calendar is checked: 29 February passes in a leap year and fails in the year after;
        // single-digit days are refused.
        check("Date", new String[]{"29-02-2024", "01-03-1990"}, new String[]{"29-02-2023", "1-3-1990", "32-01-2000"});
        // Read from the clock so the birthday and age bounds move with the year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        check("Birthday", new String[]{"01-01-1900", "15-06-1990"}, new String[]{"31-12-1899", "01-01-" + (year + 1)});
        // Born 19 years back passes, 1 year back fails, so the age limit lies between.
        check("MinAge", new String[]{"01-01-" + (year - 19)}, new String[]{"01-01-" + (year - 1)});
        // An unknown validator name gets the 512-character text rule; names are case-sensitive.
        check("Pan", new String[]{"4242424242424241"}, new String[0]);
        // The lower-case name applies the card-number rule: only the last digit differs between
        // the taken and refused value, and spaces fail.
        check("pan", new String[]{"4242424242424242"}, new String[]{"4242424242424241", "4242 4242 4242 4242"});

        // Fields of the APS methods are checked by their kind.
        checkType(AdditionalFieldType.neteller_account_number, new String[]{"123456789012", "anna@example.com"}, new String[]{"12345678901", "anna"});
        // The account number above takes twelve digits or an e-mail address but not eleven digits;
        // the code here takes six digits but not five or a letter.
        checkType(AdditionalFieldType.neteller_security_code, new String[]{"123456"}, new String[]{"12345", "12345a"});
        // With or without a plus, 11 and 13 digits pass; 9 and 16 fail.
        checkType(AdditionalFieldType.qiwi_account_number, new String[]{"+79001234567", "4930123456789"}, new String[]{"123456789", "+7900123456789012"});

        // Typing: the date gets its dashes, e-mail loses its spaces, the SSN is shaped, filters drop what cannot be typed.
        assertEquals("01-03-1990", format("Date", "01031990"));
        // Partial input gets only the dashes already due, so four digits end without one.
        assertEquals("01-03", format("Date", "0103"));
        assertEquals("anna@example.com", format("Email", "anna @example.com"));
        assertEquals("GB", format("Country", "gb"));
        // Nine typed digits come back grouped 3-2-4; the shape alone is not enough, as area 666,
        // group 00 and an area starting with 9 are each refused.
        ECMPValidatorInterface ssn = new com.weldaza.sdk.components.validators.ECMPSSNValidator();
        assertEquals("123-45-6789", ssn.getFormattedText(new SpannableStringBuilder("123456789")));
        assertTrue(ssn.isValid("123-45-6789"));
        assertFalse(ssn.isValid("666-45-6789") || ssn.isValid("123-00-6789") || ssn.isValid("900-45-6789"));
        // The filters drop characters as typed: the letter leaves the phone number and the third
        // digit the month.
        assertEquals("+601", filtered(AdditionalFieldHelper.getValidator("MobilePhone").getInputFilter(), "+60a1"));
        assertEquals("12", filtered(AdditionalFieldHelper.getValidator("Month").getInputFilter(), "123"));

        // Required fields refuse an empty value, optional ones accept it.
        ECMPAdditionalField required = new ECMPAdditionalField(AdditionalFieldType.customer_email, "");
        // The empty e-mail fails only because of the required flag; a fresh field accepts it.
        required.setRequired(true);
        assertFalse(required.isValid());
        assertTrue(new ECMPAdditionalField(AdditionalFieldType.customer_email, "").isValid());
    }

    @Test
    public void cardBrandsAndTheLuhnCheck() {
        // Rows pair a number or prefix with its brand. 2204/2205, 2720/2721, 3095/3096 and
        // 622125/622126 sit on range edges, so a shifted bound fails here; a masked number still
        // resolves by its prefix, and empty, null or unknown input gets DEFAULT.
        Object[][] brands = {
                {"2200 0000 0000 0004", CardFieldParams.MIR}, {"2204", CardFieldParams.MIR},
                {"2205", CardFieldParams.DEFAULT}, {"2221000000000009", CardFieldParams.MASTERCARD},
                {"2720", CardFieldParams.MASTERCARD}, {"2721", CardFieldParams.DEFAULT},
                {"5555555555554444", CardFieldParams.MASTERCARD}, {"378282246310005", CardFieldParams.AMEX},
                {"34", CardFieldParams.AMEX}, {"30569309025904", CardFieldParams.DINERS_CLUB},
                {"3095", CardFieldParams.DINERS_CLUB}, {"3096", CardFieldParams.DEFAULT},
                {"6011111111111117", CardFieldParams.DISCOVER}, {"622126", CardFieldParams.DISCOVER},
                {"622125", CardFieldParams.MAESTRO}, {"6759649826438453", CardFieldParams.MAESTRO},
                {"4", CardFieldParams.VISA}, {"424242******4242", CardFieldParams.VISA},
                {"", CardFieldParams.DEFAULT}, {null, CardFieldParams.DEFAULT}, {"1234", CardFieldParams.DEFAULT}};
        for (Object[] brand : brands) {
            assertEquals(String.valueOf(brand[0]), brand[1], CardFieldParams.getByNumber((String) brand[0], true));
        }
        // These lengths are the ones the card-form test sees enforced: a 4-digit code and a
        // 15-digit number for this brand, 16 digits at least for the other.
        assertEquals("American Express", CardFieldParams.AMEX.message);
        assertEquals(4, CardFieldParams.AMEX.cvvLength);
        assertEquals(15, CardFieldParams.AMEX.maxLength);
        assertEquals(16, CardFieldParams.MASTERCARD.minLength);

        ECMPPanValidator luhn = new ECMPPanValidator();
        // Worked example: in 4242424242424242 the eight doubled 4s give 8 each, so the sum is 64 +
        // 16 = 80, a multiple of 10; a lone 0 and the empty string sum to 0.
        for (String good : new String[]{"4242424242424242", "378282246310005", "5555555555554444", "0", ""}) {
            assertTrue(good, luhn.checkForLuhn(good));
        }
        // Changing a good number's last digit moves the sum off a multiple of 10, e.g. 80 to 79.
        for (String bad : new String[]{"4242424242424241", "378282246310006", "1"}) {
            assertFalse(bad, luhn.checkForLuhn(bad));
        }
        // Digits only: anything else fails the check (the card form strips the spaces first).
        assertFalse(luhn.checkForLuhn("4242 4242"));
    }

    /**
     * Drives the real card form on a signed payment and checks when paying is allowed.
     */
    @Test
    public void holderAndCvvRulesOfTheCardForm() throws Exception {
        WeldazaGateway gate = servers.gateway;
        // Signed by the gateway over the info as it stands here.
        ECMPPaymentInfo info = new ECMPPaymentInfo(WeldazaGateway.DEFAULT_PROJECT_ID, "rules-card", 100, "USD");
        info.setSignature(gate.sign(info));
        ECMPActivity page = Robolectric.buildActivity(ECMPActivity.class, ECMPActivity.buildIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
        // The list exists only once methods have loaded; waiting here keeps the test from failing
        // later on a null view.
        assertTrue(StandIns.await(() -> page.findViewById(R.id.listViewPaymentMethods) != null));
        ListView methods = page.findViewById(R.id.listViewPaymentMethods);
        // The card fields are looked up only after this click and the idle that lets the page show
        // the form.
        methods.performItemClick(null, 0, 0);
        idle();
        EditText pan = page.findViewById(R.id.editTextPan);
        EditText holder = page.findViewById(R.id.editTextHolder);
        EditText cvv = page.findViewById(R.id.editTextCVV);
        TextView date = page.findViewById(R.id.textViewDate);
        // Expiry, number and CVV are valid first, so in the loops below the holder alone decides.
        date.setText("12/39");
        pan.setText("4242424242424242");
        cvv.setText("123");

        // Taken: two words, with apostrophes, hyphens, dots or lower case. Refused: one word, two
        // one-letter words, a double space, three words, a digit, a leading space, nothing.
        String[] goodHolders = {"ANNA LEE", "A BC", "AB C", "O'NEIL ANN-MARIE", "anna lee", "J. R"};
        String[] badHolders = {"ANNA", "A B", "ANNA  LEE", "ANNA LEE SMITH", "ANNA L3E", " ANNA LEE", ""};
        for (String name : goodHolders) {
            holder.setText(name);
            assertTrue(name, payEnabled(page));
        }
        for (String name : badHolders) {
            holder.setText(name);
            assertFalse(name, payEnabled(page));
        }
        holder.setText("ANNA LEE");

        // Visa takes 3 digits of CVV; American Express takes 4 and allows a fourth to be typed.
        cvv.setText("1234");
        // Still a 16-digit number, so the fourth digit is cut as it is typed.
        assertEquals("123", cvv.getText().toString());
        pan.setText("378282246310005");
        assertEquals("3782 8224 6310 005", pan.getText().toString());
        assertFalse("3 digits are too few for Amex", payEnabled(page));
        cvv.setText("1234");
        assertEquals("1234", cvv.getText().toString());
        assertTrue(payEnabled(page));
        // Back to a 3-digit brand: the longer code is cut.
        pan.setText("5555555555554444");
        // The 4-digit code is cut back to 3 when the number changes brand.
        assertEquals("123", cvv.getText().toString());
        assertTrue(payEnabled(page));
        // Too short for the brand, or more digits than any card has.
        pan.setText("555555555555444");
        // Fifteen digits, one below this brand's minimum of 16.
        assertFalse(payEnabled(page));
        pan.setText("42424242424242424242");
        // Twenty digits typed, 19 kept, grouped by four.
        assertEquals("4242 4242 4242 4242 424", pan.getText().toString());
        // No expiry picked.
        pan.setText("4242424242424242");
        // With number, CVV and holder valid, the empty expiry alone keeps paying off.
        date.setText("");
        holder.setText("ANNA LEE");
        assertFalse(payEnabled(page));
    }

    @Test
    public void statusGroupsRouteThePayment() {
        // Rows give status, new-attempts flag and expected group: a decline becomes a retry only
        // while attempts remain, with the flag as 1 or true; an error stays a failure even with
        // attempts; two statuses share the processing group; refunded is UNKNOWN.
        Object[][] routes = {
                {"success", 0, GroupStatus.SUCCESS}, {"decline", 1, GroupStatus.TRY_AGAIN}, {"decline", 0, GroupStatus.DECLINE},
                {"decline", true, GroupStatus.TRY_AGAIN}, {"decline", false, GroupStatus.DECLINE}, {"error", 1, GroupStatus.FAIL},
                {"awaiting_3ds_result", 0, GroupStatus.D3S}, {"awaiting_clarification", 0, GroupStatus.CLARIFICATION},
                {"processing", 0, GroupStatus.PROSESSING}, {"awaiting_redirect_result", 0, GroupStatus.PROSESSING},
                {"refunded", 0, GroupStatus.UNKNOWN}};
        for (Object[] route : routes) {
            JsonObject json = new JsonObject();
            json.addProperty("id", "p1");
            json.addProperty("status", (String) route[0]);
            // The flag comes as a JSON boolean or number by row, so both must parse.
            if (route[1] instanceof Boolean) {
                json.addProperty("is_new_attempts_available", (Boolean) route[1]);
            } else {
                json.addProperty("is_new_attempts_available", (Integer) route[1]);
            }
            PaymentEntity payment = new Gson().fromJson(json, PaymentEntity.class);
            assertEquals(route[0] + "/" + route[1], route[2], payment.getGroupStatus());
        }
        PaymentEntity missing = new Gson().fromJson("{\"id\":\"p2\"}", PaymentEntity.class);
        // With no status the group is UNKNOWN, the method an empty string rather than null, and no
        // retry is offered.
        assertEquals(GroupStatus.UNKNOWN, missing.getGroupStatus());
        assertEquals("", missing.getMethod());
        assertFalse(missing.getTryAgainAvailable());

        // A redirect page comes as a bare address or as an address with its method and form.
        PaymentEntity bare = new Gson().fromJson("{\"status\":\"awaiting_redirect_result\",\"redirect_info\":\"https://pay.example/p?k=1\"}", PaymentEntity.class);
        // A string redirect_info is taken whole as the URL; an object has its url, method and body
        // read apart.
        assertEquals("https://pay.example/p?k=1", bare.getRedirectUrl());
        PaymentEntity form = new Gson().fromJson("{\"status\":\"awaiting_redirect_result\",\"redirect_info\":{\"url\":\"https://bank.example/\",\"method\":\"POST\",\"body\":{\"payment_id\":\"p3\"}}}", PaymentEntity.class);
        assertEquals("https://bank.example/", form.getRedirectUrl());
        assertEquals(com.weldaza.sdk.entities.status.Method.POST, form.getRedirectMethod());
        assertEquals("p3", form.getRedirectBody().getAsJsonObject().get("payment_id").getAsString());
    }

    /**
     * Runs the server's method list through filtering, field mapping, APS additions, merchant
     * values and the customer JSON of the request.
     */
    @Test
    public void serverFieldsMapToTheFormAndTheRequest() {
        // Four methods keyed by id; translations come as an empty array or an object, and the
        // card's fields cover a validator, a hidden field and a label of its own.
        JsonObject methods = new JsonParser().parse("{"
                + "\"1\":{\"id\":1,\"code\":\"card\",\"name\":\"Cards\",\"wallet_mode_ask\":1,\"customer_fields\":["
                + "{\"name\":\"email\",\"required\":true,\"type\":\"email\",\"validator\":\"Email\"},"
                + "{\"name\":\"zip\",\"required\":true,\"type\":\"text\"},"
                + "{\"name\":\"address\",\"required\":false,\"hidden\":true,\"type\":\"text\"},"
                + "{\"name\":\"loyalty_id\",\"required\":false,\"type\":\"text\",\"label\":\"Loyalty card\"}]},"
                + "\"67\":{\"id\":67,\"code\":\"neteller\",\"name\":\"Neteller\",\"translations\":[],\"customer_fields\":[]},"
                + "\"87\":{\"id\":87,\"code\":\"epaycash\",\"name\":\"ePayCash\",\"customer_fields\":[]},"
                + "\"26\":{\"id\":26,\"code\":\"qiwi\",\"name\":\"QIWI\",\"translations\":{\"title\":\"QIWI Wallet\"},"
                + "\"customer_fields\":[{\"name\":\"qiwi_account_number\",\"required\":true,\"type\":\"number\"}]}}").getAsJsonObject();
        List<SDKSupportedPaymentMethod> supported = SDKSupportedPaymentMethodHelper.getPaymentMethods(methods);
        // Methods the SDK cannot run are dropped.
        assertEquals(3, supported.size());
        SDKSupportedPaymentMethod card = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(TypeMethod.CREDIT_CARD, supported);
        SDKSupportedPaymentMethod neteller = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(TypeMethod.NETELLER, supported);
        SDKSupportedPaymentMethod qiwi = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(TypeMethod.QIWI, supported);
        // wallet_mode_ask of 1 turns on the save-card choice.
        assertTrue(card.getPaymentMethod().isShowSaveCard());

        List<ECMPAdditionalField> fields = card.getPaymentMethod().getFields();
        // Known server names map to their kinds in the server's order; loyalty_id has no kind and
        // becomes CUSTOM.
        assertEquals(Arrays.asList(AdditionalFieldType.customer_email, AdditionalFieldType.customer_zip,
                AdditionalFieldType.customer_address, AdditionalFieldType.CUSTOM),
                Arrays.asList(fields.get(0).getType(), fields.get(1).getType(), fields.get(2).getType(), fields.get(3).getType()));
        assertTrue(fields.get(2).isHidden());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Loyalty card", fields.get(3).getTitle(context, TypeMethod.CREDIT_CARD));

        // The APS fields the payment systems need are added, never twice, in the method's order.
        ValidateSignatureHelper.setupAdditionalFieldsForAPS(supported);
        // Card stays at four; the wallet method, sent with no fields, gets two; the method that
        // sent its account field keeps just that one.
        assertEquals(4, card.getPaymentMethod().getFields().size());
        List<ECMPAdditionalField> wallet = neteller.getPaymentMethod().getFields();
        assertEquals(2, wallet.size());
        assertEquals(new java.util.HashSet<>(Arrays.asList(AdditionalFieldType.neteller_account_number, AdditionalFieldType.neteller_security_code)),
                new java.util.HashSet<>(Arrays.asList(wallet.get(0).getType(), wallet.get(1).getType())));
        assertEquals(1, qiwi.getPaymentMethod().getFields().size());

        // The merchant's own values fill the fields of the same kind, custom ones by name.
        ECMPPaymentInfo info = new ECMPPaymentInfo(1, "m1", 100, "USD");
        // Email is matched by kind and loyalty_id by name; other matches no field of the card
        // form.
        info.setECMPAdditionalFields(new ECMPAdditionalField[]{
                new ECMPAdditionalField(AdditionalFieldType.customer_email, "anna@example.com"),
                new ECMPAdditionalField("loyalty_id", "L-42"), new ECMPAdditionalField("other", "x")});
        ValidateSignatureHelper.mergeServerFieldWithLocal(supported, info);
        assertEquals("anna@example.com", fields.get(0).getValue());
        assertEquals("L-42", fields.get(3).getValue());

        // The request: server names, AVS fields nested under avs_data, hidden fields too.
        fields.get(1).setValue("SW1A 1AA");
        fields.get(2).setValue("10 Downing Street");
        // Zip and address go under avs_data with avs names, the hidden address included; custom
        // fields keep their name at the top.
        JsonObject customer = new CustomerEntity(fields).toJson();
        assertEquals("anna@example.com", customer.get("email").getAsString());
        assertEquals("SW1A 1AA", customer.getAsJsonObject("avs_data").get("avs_post_code").getAsString());
        assertEquals("10 Downing Street", customer.getAsJsonObject("avs_data").get("avs_street_address").getAsString());
        assertEquals("L-42", customer.get("loyalty_id").getAsString());
        wallet.get(0).setValue("a");
        wallet.get(1).setValue("b");
        JsonObject netellerCustomer = new CustomerEntity(wallet).toJson();
        assertTrue(netellerCustomer.has("neteller_account_number") && netellerCustomer.has("neteller_security_code"));

        // The code lookup is exact, so Card with a capital is not the card method.
        assertEquals(TypeMethod.UNKNOWN, SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod("Card"));
        // A validator name is not a field name, so Email as a field kind is CUSTOM.
        assertEquals(AdditionalFieldType.CUSTOM, AdditionalFieldHelper.getType("Email"));
    }

    @Test
    public void textsFallBackToTheSdksOwnAndThenToTheKey() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> russian = new HashMap<>();
        russian.put("button_pay", "Оплатить");
        russian.put("button_done", "");
        TranslationsManager.getInstance().setLanguageDict(russian);
        assertEquals("Оплатить", TranslationsManager.getText("button_pay", context));
        // Empty or missing on the server: the SDK's own English; unknown everywhere: the key.
        assertEquals("Done", TranslationsManager.getText("button_done", context));
        assertEquals("Pay With a New Card", TranslationsManager.getText("button_add_new_card", context));
        assertEquals("no_such_text", TranslationsManager.getText("no_such_text", context));
        assertEquals("Not A Key!", TranslationsManager.getText("Not A Key!", context));
        // A null key gives the empty string rather than an exception.
        assertEquals("", TranslationsManager.getText(null, context));

        HashMap<String, String> qiwiTexts = new HashMap<>();
        qiwiTexts.put("title", "QIWI Wallet");
        // Server texts for payment systems are held per method, so one method's texts are not seen
        // by another.
        TranslationsManager.getInstance().setTranslationsAPS(Collections.singletonList(new TranslationAPS(TypeMethod.QIWI, qiwiTexts)));
        assertEquals("QIWI Wallet", TranslationsManager.getTextAPS(TypeMethod.QIWI, "title", context));
        // Not sent for the method: the SDK's own text for payment systems, else the key.
        assertEquals("Account number", TranslationsManager.getTextAPS(AdditionalFieldType.qiwi_account_number, "account_number", context));
        assertEquals("title", TranslationsManager.getTextAPS(TypeMethod.DOKU, "title", context));
        assertEquals("no_such_text", TranslationsManager.getTextAPS(TypeMethod.QIWI, "no_such_text", context));

        // A method's name: its own title, else the server's name for it, else the general text.
        SDKSupportedPaymentMethod skrill = SDKSupportedPaymentMethodHelper.getPaymentMethods(new JsonParser().parse(
                "{\"59\":{\"id\":59,\"code\":\"skrill-wallet\",\"name\":\"Skrill\",\"translations\":[],\"customer_fields\":[]}}")
                .getAsJsonObject()).get(0);
        // Its translations are an empty array, so the name comes from the server's name field.
        assertEquals("Skrill", PaymentMethodHelper.getPaymentMethodName(skrill, context, "title"));

        TranslationsManager.setLanguage(null, context);
        assertEquals(Locale.getDefault().getLanguage(), TranslationsManager.getLanguage(context));
        TranslationsManager.setLanguage(" RU ", context);
        assertEquals("ru", TranslationsManager.getLanguage(context));
        TranslationsManager.getInstance().setLanguageDict(null);
        TranslationsManager.getInstance().setTranslationsAPS(null);
        // Only the SDK's own texts remain, and other tests no longer see this test's dictionaries.
        assertEquals("Pay", TranslationsManager.getText("button_pay", context));
    }

    /**
     * Lets every status call fail and checks that the presenter reports the error and re-enables
     * the screen.
     */
    @Test
    public void aStatusCheckThatFailsGivesTheScreenBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous class write results, as captured locals must be
        // effectively final.
        boolean[] enabled = {false};
        boolean[] told = {false};
        // The gateway cannot be reached: every status call fails, and the check gives up.
        new PresenterWithPaymentProcessing() {
            {
                // The instance initializer runs after the presenter's constructor, so activity and
                // apiURL are set before the check starts.
                activity = host;
                apiURL = "http://localhost:1/v1/";
                startCheckUpdateTask();
            }

            @Override
            protected void disableUI(boolean disabled) {
                // Only the last call counts: disableUI(false) must follow any disableUI(true) for
                // the assertion below.
                enabled[0] = !disabled;
            }

            @Override
            protected void errorPayTask(String message) {
                told[0] = true;
            }
        };
        // At most three rounds of waiting, stopping once the error callback has run.
        for (int i = 0; i < 3 && !told[0]; i++) {
            StandIns.await(() -> told[0]);
        }
        assertTrue("the customer is told", told[0]);
        assertTrue("the screen is usable again", enabled[0]);
    }

    // ------------------------------------------------------------------ helpers

    private static void check(String validator, String[] valid, String[] invalid) {
        // Looked up once by name; the message names validator and value so a failing row is easy
        // to spot.
        ECMPValidatorInterface rule = AdditionalFieldHelper.getValidator(validator);
        for (String value : valid) {
            assertTrue(validator + " should take \"" + value + "\"", rule.isValid(value));
        }
        for (String value : invalid) {
            assertFalse(validator + " should refuse \"" + value + "\"", rule.isValid(value));
        }
    }

    /**
     * A fresh field per value, so the field's own kind-based rule is checked, not one looked up by
     * name.
     */
    private static void checkType(AdditionalFieldType type, String[] valid, String[] invalid) {
        for (String value : valid) {
            assertTrue(type + " should take \"" + value + "\"", new ECMPAdditionalField(type, value).isValid());
        }
        for (String value : invalid) {
            assertFalse(type + " should refuse \"" + value + "\"", new ECMPAdditionalField(type, value).isValid());
        }
    }

    /**
     * Typed text goes in as a SpannableStringBuilder, the form an EditText gives, and the
     * formatted string comes back.
     */
    private static String format(String validator, String typed) {
        return AdditionalFieldHelper.getValidator(validator).getFormattedText(new SpannableStringBuilder(typed));
    }

    private static String filtered(InputFilter filter, String typed) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A SpannableStringBuilder applies its filters on append, so the result is what a field
        // keeps after the whole string is typed at once.
        text.setFilters(new InputFilter[]{filter});
        text.append(typed);
        return text.toString();
    }

    private static String repeat(char c, int times) {
        char[] chars = new char[times];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    private static boolean payEnabled(ECMPActivity page) {
        TextView pay = page.findViewById(R.id.buttonPay);
        // Enabled is read from the text colour, so this holds only while an enabled button uses
        // the theme's action text colour.
        return pay.getCurrentTextColor() == ThemeManager.getInstance().getTheme().actionButtonTextColor;
    }

    private static void idle() {
        // Advances the main looper 50 ms and runs what falls due, so posted UI work is done before
        // the next lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
