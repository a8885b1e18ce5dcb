/*
 * Stand-in for the payment gateway of com.weldaza.sdk (see WeldazaGateway): the configuration a
 * new project starts with -- the payment methods it offers (init's "paymentMethods", keyed by
 * method id; "{origin}" stands for the server's address) and its screen texts in English and,
 * partly, Russian (a missing Russian text is left to the SDK's own fallback).
 */
package stubs.weldaza;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class WeldazaGatewayData {

    private WeldazaGatewayData() {
    }

    private static final String[] EGHL_TEXTS = {
            "customer_email", "Email", "customer_email_hint", "email@address.com", "customer_email_error", "Please enter a valid email address",
            "customer_first_name", "First name", "customer_first_name_hint", "First name", "customer_first_name_error", "Please enter your first name",
            "customer_last_name", "Last name", "customer_last_name_hint", "Last name", "customer_last_name_error", "Please enter your last name",
            "customer_phone", "Phone number", "customer_phone_hint", "Phone number", "customer_phone_error", "The phone number is incorrect",
            "message_required_field", "This field is required"};

    static JsonObject methods() {
        JsonObject methods = new JsonObject();
        JsonArray eghl = fields("email", "email", "Email", "first_name", "text", "String100", "last_name", "text", "String100",
                "phone", "tel", "MobilePhone");
        add(methods, 1, "card", "Bank cards", 1, new JsonArray(), null);
        add(methods, 26, "qiwi", "QIWI Wallet", 1, fields("qiwi_account_number", "number", ""), null,
                "title", "QIWI", "account_number", "Phone number", "account_number_hint", "Phone number with country code",
                "message_invalid_account_number", "Please enter a valid phone number", "message_required_field", "This field is required");
        add(methods, 58, "yandexMoney", "Yandex.Money", 1, new JsonArray(), null, "title", "Yandex.Money");
        add(methods, 59, "skrill-wallet", "Skrill", 1, new JsonArray(), null, "title", "Skrill");
        add(methods, 67, "neteller", "Neteller", 1, new JsonArray(), null,
                "title", "Neteller", "account_number", "Phone number or email", "account_number_hint", "12-digit phone number or email",
                "security_code", "Security code", "message_invalid_account_number", "Please enter a 12-digit phone number or an email",
                "message_invalid_security_code", "The security code has 6 digits", "message_required_field", "This field is required");
        add(methods, 87, "epaycash", "ePayCash", 0, new JsonArray(), null, "title", "ePayCash");
        add(methods, 104, "online-malaysian-banks", "Online Malaysian Banks", 0, eghl,
                banks(104, "Public Bank Berhad", 105, "Maybank2u", 106, "CIMB Clicks"), concat(EGHL_TEXTS, "title", "Malaysian banks"));
        add(methods, 105, "online-thailand-banks", "Online Thailand Banks", 0, eghl,
                banks(201, "Bangkok Bank", 202, "Kasikornbank", 203, "Krungthai Bank"), concat(EGHL_TEXTS, "title", "Thai banks"));
        add(methods, 128, "mcash", "MCash", 0, eghl, null, concat(EGHL_TEXTS, "title", "MCash"));
        add(methods, 129, "boost", "Boost", 0, eghl, null, concat(EGHL_TEXTS, "title", "Boost"));
        add(methods, 131, "bigccash", "BigC Cash", 0, eghl, null, concat(EGHL_TEXTS, "title", "BigC Cash",
                "title_result_success_information", "Pay the voucher at any BigC store", "title_result_payment_type", "Payment type",
                "title_result_customer_name", "Customer", "title_result_payment_valid_date", "Valid until"));
        add(methods, 150, "doku", "DOKU Wallet", 0, fields("doku_customer_first_name", "text", "String100", "doku_customer_email", "email", "Email"),
                null, concat(EGHL_TEXTS, "title", "DOKU"));
        return methods;
    }

    static Map<String, Map<String, String>> translations() {
        Map<String, Map<String, String>> all = new HashMap<>();
        all.put("en", map(
                "button_add_new_card", "Pay With a New Card", "button_apple_pay", "Apple Pay", "button_authorize", "Authorize Card",
                "button_authorize_loading", "Authorizing", "button_back", "Back", "button_cancel", "Cancel", "button_delete", "Delete",
                "button_done", "Done", "button_edit", "Edit", "button_next", "Next", "button_ok", "OK", "button_pay", "Pay",
                "button_pay_loading", "Payment in Progress", "button_pay_with_card", "Pay With a Card", "button_proceed", "Proceed",
                "button_remove", "Remove", "button_tokenize", "Save Card", "button_tokenize_loading", "Saving", "button_try_again", "Try Again",
                "message_about_card_number", "Invalid card number. Please enter the number as listed on your card",
                "message_about_cvv", "This is a 3- or 4-digit code found on either the front or back of your card",
                "message_about_expiry", "Please enter a valid expiry date",
                "message_card_holder", "Please enter the card holder name as listed on your card",
                "message_delete_card_multiple", "Delete selected cards", "message_delete_card_single", "Delete selected card",
                "message_general_invalid", "Please check the data you entered",
                "message_internet_connection_error", "No internet connection", "message_invalid_cvv", "Invalid CVV",
                "message_invalid_date_of_birth", "Please enter a valid date of birth", "message_invalid_email", "Please enter a valid email",
                "message_invalid_phone", "Please enter a valid phone", "message_privacy_policy", "Privacy Policy",
                "message_privacy_policy_part_1", "Please read the", "message_privacy_policy_part_2", "to understand how we process your personal data.",
                "message_privacy_policy_title", "Privacy Policy", "message_required_field", "This field is required",
                "privacy_policy_url", "{origin}/privacy-policy",
                "title_3ds", "3-D Secure", "title_about_cvv", "About CVV", "title_bank_selection", "Choose your bank",
                "title_billing_address", "Billing address", "title_billing_city", "Billing city", "title_billing_country", "Billing country",
                "title_billing_postal", "Billing postal code", "title_billing_region", "Billing region",
                "title_card_details", "Card Details", "title_card_number", "Card Number", "title_card_wallet", "Card",
                "title_customer_address", "Address", "title_customer_birthplace", "Place of birth", "title_customer_city", "City",
                "title_customer_country", "Country", "title_customer_day_of_birth", "Date of birth", "title_customer_email", "Email",
                "title_customer_first_name", "First name", "title_customer_language", "Language", "title_customer_last_name", "Last name",
                "title_customer_middle_name", "Middle name", "title_customer_phone", "Phone", "title_customer_postal", "Postal code",
                "title_customer_ssn", "SSN", "title_customer_state", "State", "title_cvv", "CVV", "title_enter_cvv", "Enter CVV",
                "title_expiry", "Expiry", "title_holder_name", "Holder Name", "title_identify_doc_issue_by", "Issued by",
                "title_identify_doc_issue_date", "Date of issue", "title_identify_doc_number", "Document number",
                "title_identify_doc_type", "Document type", "title_month_full", "Month", "title_month_short", "MM",
                "title_new_bank_card", "New Card", "title_new_card_details", "New Card Details", "title_payment_date", "Payment Date",
                "title_payment_id", "Payment ID", "title_payment_information_amount", "Amount",
                "title_payment_information_screen", "Payment information", "title_payment_methods", "Payment Methods",
                "title_remember_bank_card", "Remember my card details", "title_required_fields", "Required Fields",
                "title_result_error_payment", "Your payment is declined, please try again",
                "title_result_error_tokenize", "Card has not been saved", "title_result_error_verification", "Card has not been authorized",
                "title_result_succes_payment", "Your payment is successful", "title_result_succes_tokenize", "Card has been saved successfully",
                "title_result_succes_verification", "Card has been authorized successfully", "title_saved_cards", "Saved Cards",
                "title_text_payment_in_progress", "Please wait, payment processing",
                "title_text_payment_is_preparing", "Please wait to proceed with payment", "title_year_full", "Year", "title_year_short", "YY"));
        all.put("ru", map(
                "button_cancel", "Отмена", "button_delete", "Удалить", "button_done", "Готово", "button_next", "Далее",
                "button_ok", "ОК", "button_pay", "Оплатить", "button_pay_loading", "Идёт оплата", "button_try_again", "Повторить",
                "title_card_number", "Номер карты", "title_cvv", "CVV", "title_expiry", "Срок действия", "title_holder_name", "Имя владельца",
                "title_payment_methods", "Способы оплаты", "title_saved_cards", "Сохранённые карты", "title_payment_id", "Номер платежа",
                "title_result_succes_payment", "Оплата прошла успешно", "title_result_error_payment", "Платёж отклонён, попробуйте ещё раз",
                "title_text_payment_in_progress", "Подождите, платёж обрабатывается", "privacy_policy_url", "{origin}/privacy-policy"));
        return all;
    }

    private static void add(JsonObject methods, int id, String code, String name, int walletAsk, JsonArray fields, JsonArray banks, String... texts) {
        JsonObject method = new JsonObject();
        method.addProperty("id", id);
        method.addProperty("code", code);
        method.addProperty("name", name);
        method.add("translations", map(texts).isEmpty() ? new JsonArray() : json(map(texts)));
        method.addProperty("wallet_mode_ask", walletAsk);
        method.add("customer_fields", fields.deepCopy());
        method.add("banks", banks != null ? banks : new JsonArray());
        methods.add(String.valueOf(id), method);
    }

    /** Required customer fields: name, type, validator triples. */
    private static JsonArray fields(String... triples) {
        JsonArray fields = new JsonArray();
        for (int i = 0; i < triples.length; i += 3) {
            JsonObject field = new JsonObject();
            field.addProperty("name", triples[i]);
            field.addProperty("required", true);
            field.addProperty("hidden", false);
            field.addProperty("tokenize", false);
            field.addProperty("verify", false);
            field.addProperty("type", triples[i + 1]);
            if (!triples[i + 2].isEmpty()) field.addProperty("validator", triples[i + 2]);
            fields.add(field);
        }
        return fields;
    }

    private static JsonArray banks(Object... idNames) {
        JsonArray banks = new JsonArray();
        for (int i = 0; i < idNames.length; i += 2) {
            JsonObject bank = new JsonObject();
            bank.addProperty("id", (Integer) idNames[i]);
            bank.addProperty("name", (String) idNames[i + 1]);
            bank.addProperty("logo", "{origin}/bank_icons/" + idNames[i] + ".png");
            banks.add(bank);
        }
        return banks;
    }

    private static String[] concat(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private static JsonObject json(Map<String, String> texts) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> e : texts.entrySet()) object.addProperty(e.getKey(), e.getValue());
        return object;
    }
}
