/*
 * Serves fixed payment-API replies in place of network calls. Given a Retrofit call, it reads the
 * request URL's path and reduces it to a key of one or two segments. It then parses a fixed JSON
 * text with the supplied Gson into the response type for that key. One shared object, reached
 * through the companion's lazily filled instance, holds a counter that the init reply resets and
 * every status reply advances, so repeated status polls step through a set series of payment
 * states. Callers fetch init before polling status to start that series from the beginning; paths
 * matching no key get an empty BaseResponse.
 */
package com.weldaza.sdk.api.resolverkt

import com.weldaza.sdk.entities.BaseResponse
import com.weldaza.sdk.entities.aps.redirect.RedirectResponse
import com.weldaza.sdk.entities.card.SaleResponse
import com.weldaza.sdk.entities.init.InitResponse
import com.weldaza.sdk.entities.status.StatusResponse
import com.google.gson.Gson
import retrofit2.Call

/**
 * The constructor is public, but every method reads and writes the counter through instance rather
 * than this. So methods called on a separately built object still drive the shared object's
 * counter, not their own.
 */
class LocalResolverKotlin {

    /**
     * Number of status replies served since the last init reply; only the singleton's copy is ever
     * changed. Counts 0-2 and 9 give awaiting_redirect_result, counts 3-8 give processing, and 10
     * and up give success. It only grows until getInitResponse sets it back to 0.
     */
    private var statusCount = 0

    /**
     * Holds the process-wide resolver, so the counter keeps its value between separate calls
     * routed through this class.
     */
    companion object {

        /**
         * Lazily created shared resolver. The getter never hands back null, because a missing
         * object is built on first access, which is why the methods below can use !! on it.
         */
        var instance: LocalResolverKotlin? = null
            get() {
                // Checking the backing field, not the property, avoids calling this getter again
                // from inside itself.
                if (field == null) {
                    // The first read creates the object and later reads return that same one, so
                    // counter state carries over across calls.
                    field = LocalResolverKotlin()
                }
                // After the check above the value is non-null, although the declared type stays
                // nullable for callers.
                return field
            }
            /**
             * Private setter: only code inside this class can replace or clear the shared object;
             * outside callers can read it but not assign it.
             */
            private set
    }

    /**
     * Maps a Retrofit call to a fixed reply using only its request URL; the call is never executed
     * or enqueued here. The result is typed as the common base, and callers cast it to the
     * concrete type their endpoint returns. It is declared nullable, yet each branch below returns
     * either a parsed object or a new BaseResponse.
     */
    fun getResponseFor(call: Call<*>, gson: Gson): BaseResponse? {
        // pathSegments splits the URL path on '/', e.g. a path ending in /v1/status gives the list
        // [v1, status]; the host and query string play no part in the match.
        var path = call.request().url().pathSegments()
        // Keys are exact string matches, so a request path must have the right depth for its key
        // to be produced (see getEndPoint), or it falls through. Each branch parses the text
        // afresh, so every call returns a new object and callers can change it freely.
        when (getEndPoint(path)) {
            "init" -> return getInitResponse(gson = gson)
            "card/sale-saved" -> return getCardResponse(gson = gson)
            "status" -> return getStatusResponse(gson = gson)
            "neteller/sale" -> return getNetellerRedirectResponse(gson = gson)
            "qiwi/sale" -> return getQiwiRedirectResponse(gson = gson)
        }
        // Fallback for any key not listed above: an empty base object rather than null or an
        // exception, so callers must cope with a reply whose fields are unset.
        return BaseResponse()
    }

    /**
     * Builds the lookup key from the tail of the path: with more than two segments it joins the
     * last two with '/', otherwise it takes the last one alone. Single-word keys therefore come
     * only from paths of one or two segments, and two-part keys only from paths of three or more.
     */
    private fun getEndPoint(listEndPoints: List<String>): String {
        // size drives both the branch and the indexes. An empty list would compute index -1 and
        // throw IndexOutOfBoundsException instead of returning a key.
        var size = listEndPoints.size
        // Strictly greater than two: a two-segment list still yields one segment. For example,
        // [card, sale-saved] becomes sale-saved, which matches no key in getResponseFor.
        return if (size > 2) {
            // Example: [api, card, sale-saved] has size 3, giving card/sale-saved. By the same
            // rule, [api, v1, init] gives v1/init, which matches no key and falls through to the
            // empty reply.
            listEndPoints[size - 2] + "/" + listEndPoints[size - 1]
        } else {
            // Covers one- and two-segment lists: [v1, status] gives status, and a single [init]
            // gives init.
            listEndPoints[size - 1]
        }
    }

    /**
     * Returns the fixed session-start reply and, as a side effect, restarts the status series by
     * zeroing the shared counter. It is public, so code outside this class can also trigger that
     * reset directly.
     */
    fun getInitResponse(gson: Gson): InitResponse {
        // The reset goes through instance!!, which creates the shared object if absent. After it,
        // the next status poll runs at count 0 and gets the awaiting-redirect reply.
        instance!!.statusCount = 0
        // trimIndent strips the common leading whitespace, which Gson would skip anyway. The JSON
        // keys payment methods by numeric-string ids, lists no saved accounts and sets payment to
        // null. Gson fills the fields InitResponse declares and by default ignores keys it has no
        // field for. A syntax error introduced while editing this text would surface as a
        // JsonSyntaxException only when this method runs.
        return gson.fromJson("""
                 {
                    "sid": "55tda20k1u1upv1mnc1720s547",
                    "status": "success",
                    "payment": null,
                    "paymentMethods": {
                        "1": {
                            "id": 1,
                            "code": "card",
                            "name": "Card payments",
                            "translations": [],
                            "wallet_mode_ask": 1,
                            "customer_fields": [
                                {
                                    "name": "language",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "hint": "lg",
                                    "validator": "String512",
                                    "label": "Lg",
                                    "options": [
                                        {
                                          "name": "English",
                                          "value": "EN"
                                        },
                                        {
                                          "name": "Russian",
                                          "value": "RU"
                                        }
                                    ]
                                },
                                {
                                    "name": "phone",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "tel",
                                    "placeholder": "Telephone Number",
                                    "label": "Telephone Number",
                                    "hint": "Telephone Number",
                                    "validator": "MobilePhone"
                                },
                                {
                                    "name": "first_name",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "First name",
                                    "label": "Имя",
                                    "hint": "First name"
                                },
                                {
                                    "name": "last_name",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Last name",
                                    "label": "Last name1232",
                                    "hint": "Last name"
                                },
                                {
                                    "name": "email",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Введите email-адрес",
                                    "label": "email",
                                    "hint": "Ваш электронный адрес",
                                    "validator": "Email"
                                },
                                {
                                    "name": "email",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Введите email-адрес",
                                    "label": "email",
                                    "hint": "Ваш электронный адрес",
                                    "validator": "Email"
                                },
                                {
                                    "name": "email",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Введите email-адрес",
                                    "label": "email",
                                    "hint": "Ваш электронный адрес",
                                    "validator": "Email"
                                },
                                {
                                    "name": "email",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Введите email-адрес",
                                    "label": "email",
                                    "hint": "Ваш электронный адрес",
                                    "validator": "Email"
                                },
                                {
                                    "name": "email",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Введите email-адрес",
                                    "label": "email",
                                    "hint": "Ваш электронный адрес",
                                    "validator": "Email"
                                },
                                {
                                    "name": "email",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Введите email-адрес",
                                    "label": "email",
                                    "hint": "Ваш электронный адрес",
                                    "validator": "Email"
                                },
                                {
                                    "name": "email",
                                    "required": false,
                                    "hidden": false,
                                    "tokenize": false,
                                    "verify": false,
                                    "type": "text",
                                    "placeholder": "Введите email-адрес",
                                    "label": "email",
                                    "hint": "Ваш электронный адрес",
                                    "validator": "Email"
                                }
                            ]
                        },
                        "26": {
                            "id": 26,
                            "code": "qiwi",
                            "name": "APSQiwiInt",
                            "translations": {
                                "account_number": "Phone number",
                                "account_number_hint": "Phone number",
                                "title": "Qiwi"
                            },
                            "wallet_mode_ask": 1,
                            "customer_fields": []
                        },
                        "58": {
                            "id": 58,
                            "code": "yandexMoney",
                            "name": "Yandex Money - оплата через Яндекс Кошелек",
                            "translations": {
                                "title": "Yandex.Money"
                            },
                            "wallet_mode_ask": 1,
                            "customer_fields": []
                        },
                        "67": {
                            "id": 67,
                            "code": "neteller",
                            "name": "Neteller",
                            "translations": {
                                "account_number": "Phone number or email",
                                "message_invalid_account_number": "Please enter 12-digit phone number or an email.",
                                "message_invalid_security_code": "Security code contains 6 digits.",
                                "message_required_field": "This field if required.",
                                "security_code": "Security code",
                                "security_code_tooltip": "Please enter security code for your Neteller account.",
                                "title": "Neteller"
                            },
                            "wallet_mode_ask": 1,
                            "customer_fields": []
                        },
                            "104": {
                              "id": 104,
                              "code": "online-malaysian-banks",
                              "name": "Online Malaysian Banks",
                              "translations": {
                                "title": "Banks",
                                "сustomer_email" : "Email",
                                "customer_email_hint" : "email@address.com",
                                "customer_email_error" : "Please enter valid email address.",
                                "customer_first_name" : "First name",
                                "customer_first_name_hint" : "First name",
                                "customer_first_name_error" : "Please enter valid buyer first name",
                                "customer_last_name" : "Last name",
                                "customer_last_name_hint" : "Last name",
                                "customer_last_name_error" : "Please enter valid last name.",
                                "customer_field_phone" : "Phone number",
                                "customer_field_phone_hint" : "Phone number",
                                "customer_field_phone_error" : "Phone number is incorrect."
                              },
                              "wallet_mode_ask": 0,
                              "customer_fields": [
                                {
                                  "name": "first_name",
                                  "required": false,
                                  "hidden": false,
                                  "tokenize": false,
                                  "verify": false,
                                  "type": "text",
                                  "placeholder": "First name",
                                  "label": "Имя",
                                  "hint": "First name"
                                },
                                {
                                  "name": "last_name",
                                  "required": false,
                                  "hidden": false,
                                  "tokenize": false,
                                  "verify": false,
                                  "type": "text",
                                  "placeholder": "Last name",
                                  "label": "Фамилия",
                                  "hint": "Last name"
                                },
                                {
                                  "name": "email",
                                  "required": true,
                                  "hidden": false,
                                  "tokenize": false,
                                  "verify": false,
                                  "type": "email",
                                  "placeholder": "email",
                                  "label": "email",
                                  "hint": "email"
                                }
                              ],
                              "banks": [
                                {
                                  "id": 104,
                                  "name": "Public Bank Berhad",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/pbb.png"
                                },
                                {
                                  "id": 112,
                                  "name": "Bank Rakyat",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/bsn.png"
                                },
                                {
                                  "id": 116,
                                  "name": "HSBC Bank",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/hsbc.png"
                                },
                                {
                                  "id": 122,
                                  "name": "Standard Chartered Bank",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/sctb.png"
                                },
                                {
                                  "id": 470,
                                  "name": "Alliance Bank Malaysia Berhad",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/abmb.png"
                                },
                                {
                                  "id": 471,
                                  "name": "Maybank",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/mb2u.png"
                                },
                                {
                                  "id": 472,
                                  "name": "Bank Islam Malaysia",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/bim.png"
                                },
                                {
                                  "id": 473,
                                  "name": "Bank Muamalat Malaysia",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/bmm.png"
                                },
                                {
                                  "id": 474,
                                  "name": "Kuwait Finance House",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/kfh.png"
                                },
                                {
                                  "id": 475,
                                  "name": "AFFIN BANK BERHARD",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/abb.png"
                                },
                                {
                                  "id": 476,
                                  "name": "RHB Bank",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/rhbn.png"
                                },
                                {
                                  "id": 477,
                                  "name": "Oversea-Chinese Banking Corporation Limited, abbreviated as OCBC Bank",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/ocbcb.png"
                                },
                                {
                                  "id": 478,
                                  "name": "Hong Leong Bank",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/hlc.png"
                                },
                                {
                                  "id": 479,
                                  "name": "United Overseas Bank",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/uobm.png"
                                },
                                {
                                  "id": 480,
                                  "name": "Bumiputra-Commerce Holdings Berhad",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/bchb.png"
                                },
                                {
                                  "id": 481,
                                  "name": "AmBank Group",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/ambs.png"
                                },
                                {
                                  "id": 482,
                                  "name": "Bank Simpanan Nasional",
                                  "logo": "http://static.example/bank_icons/online_malaysian_banks/bsnb.png"
                                }
                              ]
                            },
                            "105": {
                              "id": 105,
                              "code": "online-thailand-banks",
                              "name": "Online Thailand Banks",
                              "translations": {
                                "title": "Banks",
                                "сustomer_email" : "Email",
                                "customer_email_hint" : "email@address.com",
                                "customer_email_error" : "Please enter valid email address.",
                                "customer_first_name" : "First name",
                                "customer_first_name_hint" : "First name",
                                "customer_first_name_error" : "Please enter valid buyer first name",
                                "customer_last_name" : "Last name",
                                "customer_last_name_hint" : "Last name",
                                "customer_last_name_error" : "Please enter valid last name.",
                                "customer_field_phone" : "Phone number",
                                "customer_field_phone_hint" : "Phone number",
                                "customer_field_phone_error" : "Phone number is incorrect."
                              },
                              "wallet_mode_ask": 0,
                              "customer_fields": [],
                              "banks": [
                                {
                                  "id": 123,
                                  "name": "Kasikorn Bank",
                                  "logo": "http://static.example/bank_icons/online_thailand_banks/kkr.png"
                                },
                                {
                                  "id": 124,
                                  "name": "Bangkok Bank",
                                  "logo": "http://static.example/bank_icons/online_thailand_banks/bbl.png"
                                },
                                {
                                  "id": 125,
                                  "name": "Siam Commercial Bank",
                                  "logo": "http://static.example/bank_icons/online_thailand_banks/scb.png"
                                },
                                {
                                  "id": 126,
                                  "name": "Krung Thai Bank",
                                  "logo": "http://static.example/bank_icons/online_thailand_banks/ktb.png"
                                },
                                {
                                  "id": 483,
                                  "name": "CIMB Thailand",
                                  "logo": "http://static.example/bank_icons/online_thailand_banks/cimbth.png"
                                },
                                {
                                  "id": 484,
                                  "name": "United Overseas",
                                  "logo": "http://static.example/bank_icons/online_thailand_banks/uobtt.png"
                                }
                              ]
                            },
                            "128": {
                              "id": 128,
                              "code": "mcash",
                              "name": "Mcash",
                              "translations": {
                                "title":"Mcash",
                                "сustomer_email" : "Email",
                                "customer_email_hint" : "email@address.com",
                                "customer_email_error" : "Please enter valid email address.",
                                "customer_first_name" : "First name",
                                "customer_first_name_hint" : "First name",
                                "customer_first_name_error" : "Please enter valid buyer first name",
                                "customer_last_name" : "Last name",
                                "customer_last_name_hint" : "Last name",
                                "customer_last_name_error" : "Please enter valid last name.",
                                "customer_field_phone" : "Phone number",
                                "customer_field_phone_hint" : "Phone number",
                                "customer_field_phone_error" : "Phone number is incorrect."
                              },
                              "wallet_mode_ask": 0,
                              "customer_fields": [],
                              "banks": []
                            },
                            "129": {
                              "id": 129,
                              "code": "boost",
                              "name": "Boost",
                              "translations": {
                                "title":"Boost",
                                "сustomer_email" : "Email",
                                "customer_email_hint" : "email@address.com",
                                "customer_email_error" : "Please enter valid email address.",
                                "customer_first_name" : "First name",
                                "customer_first_name_hint" : "First name",
                                "customer_first_name_error" : "Please enter valid buyer first name",
                                "customer_last_name" : "Last name",
                                "customer_last_name_hint" : "Last name",
                                "customer_last_name_error" : "Please enter valid last name.",
                                "customer_field_phone" : "Phone number",
                                "customer_field_phone_hint" : "Phone number",
                                "customer_field_phone_error" : "Phone number is incorrect."
                              },
                              "wallet_mode_ask": 0,
                              "customer_fields": [],
                              "banks": []
                            },
                            "130": {
                              "id": 130,
                              "code": "epaycash",
                              "name": "EPayCash",
                              "translations": {
                                "title": "ePayCash"
                              },
                              "wallet_mode_ask": 0,
                              "customer_fields": [],
                              "banks": []
                            },
                            "131": {
                              "id": 131,
                              "code": "bigccash",
                              "name": "BigCCash",
                              "translations": {
                                "title": "BigCCash",
                                "сustomer_email" : "Email",
                                "customer_email_hint" : "email@address.com",
                                "customer_email_error" : "Please enter valid email address.",
                                "customer_first_name" : "First name",
                                "customer_first_name_hint" : "First name",
                                "customer_first_name_error" : "Please enter valid buyer first name",
                                "customer_last_name" : "Last name",
                                "customer_last_name_hint" : "Last name",
                                "customer_last_name_error" : "Please enter valid last name.",
                                "customer_field_phone" : "Phone number",
                                "customer_field_phone_hint" : "Phone number",
                                "customer_field_phone_error" : "Phone number is incorrect."
                              },
                              "wallet_mode_ask": 0,
                              "customer_fields": [],
                              "banks": []
                            }
                    },
                    "savedAccounts" : [],
                    "translations": {
                        "button_add_new_card": "Pay With a New Card",
                        "button_apple_pay": "Apple Pay",
                        "button_authorize": "Authorize Card",
                        "button_authorize_loading": "Authorizing",
                        "button_back": "Back",
                        "button_cancel": "Cancel",
                        "button_delete": "Delete",
                        "button_done": "Done",
                        "button_edit": "Edit",
                        "button_next": "Next",
                        "button_ok": "OK",
                        "button_pay": "Pay",
                        "button_pay_loading": "Payment in Progress",
                        "button_pay_with_card": "Pay With a Card",
                        "button_proceed": "Proceed",
                        "button_remove": "Remove",
                        "button_tokenize": "Save Card",
                        "button_tokenize_loading": "Saving",
                        "button_try_again": "Try Again",
                        "message_about_card_number": "Invalid card number. Please enter the number as listed on your card",
                        "message_about_cvv": "This is a 3- or 4-digit code found on either the front or back of your card",
                        "message_about_expiry": "Please enter a valid expiry date",
                        "message_card_holder": "Please enter the card holder name as listed on your card",
                        "message_delete_card_multiple": "Delete selected cards",
                        "message_delete_card_single": "Delete selected card",
                        "message_invalid_cvv": "Invalid CVV",
                        "message_invalid_date_of_birth": "Please enter a valid date of birth",
                        "message_invalid_email": "Please enter a valid email",
                        "message_invalid_phone": "Please enter a valid phone",
                        "message_privacy_policy": "Privacy Policy",
                        "message_privacy_policy_part_1": "Please read ACMEPAY’s",
                        "message_privacy_policy_part_2": "to understand how we process your personal data.",
                        "message_privacy_policy_title": "Privacy Policy",
                        "message_required_field": "This field is required",
                        "placeholder_enter_cvv": "Enter CVV",
                        "privacy_policy_url": "https://merchant.example/privacy-policy/",
                        "title_about_cvv": "About CVV",
                        "title_card_details": "Card Details",
                        "title_card_number": "Card Number",
                        "title_card_wallet": "Card",
                        "title_cvv": "CVV",
                        "title_enter_cvv": "Enter CVV",
                        "title_expiry": "Expiry",
                        "title_holder_name": "Holder Name",
                        "title_month_full": "Month",
                        "title_month_short": "MM",
                        "title_new_bank_card": "New Card",
                        "title_new_card_details": "New Card Details",
                        "title_payment_date": "Payment Date",
                        "title_payment_id": "Payment ID",
                        "title_payment_methods": "Payment Methods",
                        "title_remember_bank_card": "Remember my card details",
                        "title_required_fields": "Required Fields",
                        "title_result_error_payment": "Your payment is declined, please try again",
                        "title_result_error_tokenize": "Card has not been saved",
                        "title_result_error_verification": "Card has not been authorized",
                        "title_result_succes_payment": "Your payment is successful",
                        "title_result_succes_tokenize": "Card has been saved successfully",
                        "title_result_succes_verification": "Card has been authorized successfully",
                        "title_saved_cards": "Saved Cards",
                        "title_text_payment_in_progress": "Please wait, payment processing",
                        "title_text_payment_is_preparing": "Please wait to proceed with payment",
                        "title_year_full": "Year",
                        "title_year_short": "YY"
                    },
                    "cardTypes": {
                        "visa": "http://static.example/card_icons/visa.png",
                        "mastercard": "http://static.example/card_icons/mastercard.png",
                        "mir": "http://static.example/card_icons/mir.png",
                        "amex": "http://static.example/card_icons/amex.png",
                        "discover": "http://static.example/card_icons/discover.png",
                        "diners_club": "http://static.example/card_icons/diners_club.png",
                        "maestro": "http://static.example/card_icons/maestro.png"
                    }
                }
            """.trimIndent(), InitResponse::class.java)
    }

        /**
         * Fixed reply for one redirect-sale path: top-level status success, inner request status
         * processing and payment null, so this reply carries no payment result. It does not touch
         * the counter.
         */
        private fun getNetellerRedirectResponse(gson: Gson): RedirectResponse {
        // Parsed into RedirectResponse. The project id, payment id and request id are literals, so
        // every call returns identical data whatever the request contained.
        return gson.fromJson("""
                {
                    "status": "success",
                    "request": {
                        "general": {
                            "project_id": 137,
                            "payment_id": "SDK050",
                            "signature": "jyHmH4zwwBTMc4HLgQWFgKw+jucT+2t1H9thM3/soAtloHRMY8eDVKHf9GWRjPjaVYwHCgKXvA4GxxnftSiq/A=="
                        },
                        "request_id": "7bedb1432366479cb2fea8eb84e1440252457d2b-919d776f5f74cf4d1f7ca3b947d1f519976f0071",
                        "status": "processing"
                    },
                    "payment": null
                }
               """.trimIndent(), RedirectResponse::class.java)
    }

    /**
     * Fixed reply for the other redirect-sale path. Unlike the previous one, the sale is already
     * complete: payment status success with result code "0", one successful sale operation, and
     * requested and real sums of 1000 in the same currency.
     */
    private fun getQiwiRedirectResponse(gson: Gson): RedirectResponse {
        // The payment object appears twice, nested under request and again at top level, with the
        // same values; Gson fills whichever of these fields RedirectResponse declares. Like the
        // other redirect reply, this one leaves the status counter untouched.
        return gson.fromJson("""
            {
                "status": "success",
                "request": {
                    "request_id": "303cddb09bc8614d740efa9a743975638535acda-a31b37e12a726547f880a97adbfd2ac835e5a06d",
                    "transaction": {
                        "id": 1000000057,
                        "date": "2019-08-13T08:10:36+0000",
                        "type": "purchase"
                    },
                    "payment": {
                        "method": "qiwi",
                        "date": "2019-08-13T08:10:36+0000",
                        "result_code": "0",
                        "result_message": "Success",
                        "status": "success",
                        "is_new_attempts_available": false,
                        "attempts_timeout": 0,
                        "id": "SDK051",
                        "cascading_with_redirect": false,
                        "provider_id": 16
                    },
                    "sum_real": {
                        "amount": 1000,
                        "currency": "EUR"
                    },
                    "customer": {
                        "id": "TEST1"
                    },
                    "account": {
                        "number": "321432"
                    },
                    "general": {
                        "project_id": 36,
                        "payment_id": "SDK051",
                        "signature": "GdjcyyVPhbxe4n2dzpqKaZeF1+Xkq+xGVNeREQDG+E4QIUPiIj5Da1haeh1pKbisHXCHtTlpwIRaS5h68fNWaw=="
                    },
                    "description": "",
                    "sum_request": {
                        "amount": 1000,
                        "currency": "EUR"
                    },
                    "operations": [
                        {
                            "id": 1000000094,
                            "type": "sale",
                            "status": "success",
                            "date": "2019-08-13T08:10:37+0000",
                            "processing_time": null,
                            "sum": {
                                "amount": 1000,
                                "currency": "EUR"
                            },
                            "code": "0",
                            "message": "Success"
                        }
                    ],
                    "return_url": "https://merchant.example/"
                },
                "payment": {
                    "method": "qiwi",
                    "date": "2019-08-13T08:10:36+0000",
                    "result_code": "0",
                    "result_message": "Success",
                    "status": "success",
                    "is_new_attempts_available": false,
                    "attempts_timeout": 0,
                    "id": "SDK051",
                    "cascading_with_redirect": false,
                    "provider_id": 16
                }
            }
               """.trimIndent(), RedirectResponse::class.java)
    }

    /**
     * Status poll whose reply depends on the shared counter; every call advances it exactly once,
     * either here or in the delegate. Trace after init: polls 1-3 (count 0-2) and poll 10 (count
     * 9) use the awaiting-redirect flow. Polls 4-9 (count 3-8) build the reply below. Poll 11
     * onward (count 10 and up) returns success through the delegate.
     */
    private fun getStatusResponse(gson: Gson): StatusResponse {
        // Computed before the branching but only used when the count is 3 through 8, where it is
        // always under 10, so this path always puts processing into the reply.
        val status = if (instance!!.statusCount < 10) "processing" else "success"
        // Counts 0, 1 and 2 take the awaiting-redirect flow; the increment happens inside the
        // delegate, so returning early still moves the series forward.
        if (instance!!.statusCount < 3) {
            // Delegation returns at once, so the template below is neither built nor counted for
            // these counts.
            return getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson = gson)
        } else if (instance!!.statusCount > 8) {
            // Count 9 and above also go to the delegate, which yields awaiting_redirect_result at
            // 9 and success from 10 on.
            return getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson = gson)
        }
        // Kotlin string templating puts the chosen status into the text. Here redirect_info is a
        // JSON object with a url field, while the delegate sends it as a bare string, so
        // StatusResponse receives redirect data of different shapes in the two flows.
        val response = """
            {
                "payment" : {
                    "status" : "$status",
                    "method" : "card",
                    "account" : {
                        "card_holder" : "RDFHHB DDGGG",
                        "number" : "555555******4444",
                        "id" : 104729,
                        "type" : "mastercard",
                        "expiry_year" : "2022",
                        "expiry_month" : "04"
                    },
                    "id" : "sdk_ios_1564756066",
                    "is_new_attempts_available" : 0,
                    "date" : "2019-08-02T14:27:58+0000",
                    "type" : "purchase",
                    "currency" : "RUB",
                    "redirect_info" : {
                        "url":"https://yandex.ru"
                    },
                    "sum" : 123
                },
                "status" : "success"
            }
            """.trimIndent()
        // Incremented after the text is built but before parsing, so a parse exception would still
        // leave the count advanced by one.
        instance!!.statusCount++

        return gson.fromJson(response, StatusResponse::class.java)
    }

    /**
     * The other status reply, used at the start and end of the series. Besides its status value,
     * it differs from the main reply only in sending redirect_info as a plain string. It
     * increments the shared counter itself, so its callers must not increment again.
     */
    private fun getStatusResponseForRedirectRedirectInfoIsEmptyFlow(gson: Gson): StatusResponse {
        // Below 10 the payment waits for a redirect result, and from 10 on it reports success.
        // Example: count 2 gives awaiting_redirect_result, count 9 the same, count 10 success.
        val status = if (instance!!.statusCount < 10) "awaiting_redirect_result" else "success"
        // Card details, payment id, amount and currency are the same literals as in the main
        // reply, so across the whole poll series only status and redirect_info change.
        val response = """
            {
                "payment" : {
                    "status" : "$status",
                    "method" : "card",
                    "account" : {
                        "card_holder" : "RDFHHB DDGGG",
                        "number" : "555555******4444",
                        "id" : 104729,
                        "type" : "mastercard",
                        "expiry_year" : "2022",
                        "expiry_month" : "04"
                    },
                    "id" : "sdk_ios_1564756066",
                    "is_new_attempts_available" : 0,
                    "date" : "2019-08-02T14:27:58+0000",
                    "type" : "purchase",
                    "currency" : "RUB",
                    "redirect_info" : "https://google.com",
                    "sum" : 123
                },
                "status" : "success"
            }
            """.trimIndent()
        // Incremented before parsing, as on the main path, so each poll moves the series forward
        // by one whichever builder served it.
        instance!!.statusCount++
        return gson.fromJson(response, StatusResponse::class.java)
    }

    /**
     * Fixed reply for the saved-card sale path: top-level status success, request status
     * processing and payment null, so this reply alone carries no payment result. It leaves the
     * counter as it is; only the init reply restarts the status series.
     */
    private fun getCardResponse(gson: Gson): SaleResponse {
        // Unlike the other builders, the text is passed without trimIndent. Gson skips the leading
        // whitespace and line breaks, so the parsed SaleResponse is the same either way.
        return gson.fromJson("""
            {
            "status" : "success",
            "request" : {
            "general" : {
            "project_id" : 627,
            "signature" : "tjAEDAyIiLjjvaG9YMOnl+TSz10ObMLm4K0aWoJa2kQp9HJxyq2UbP3aenIbIISQbTfd5WQU6ga9ntehEbCwOg==",
            "payment_id" : "sdk_ios_1564755596"
            },
            "request_id" : "c95031ad318de0723370b234c878db3a051c563b-961644609d852a938a23125b5134595ece6b5a65",
            "status" : "processing"
            },
            "payment" : null
            }
            """, SaleResponse::class.java)
    }
}
