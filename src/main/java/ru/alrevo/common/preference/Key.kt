/*
 * Holds string names as compile-time constants on the companion of Key, so callers write Key.TOKEN
 * instead of repeating literals. The values follow no single style: some are snake_case, some
 * camelCase, and several use bracket notation or a trailing [] suffix. Where a constant is passed
 * to PreferenceRepository, its exact string becomes the SharedPreferences key, so editing a value
 * leaves data saved under the old string unreachable.
 */
package ru.alrevo.common.preference

interface Key {
    /**
     * The companion is named Auth, so each constant can be reached as both Key.ACCOUNT and
     * Key.Auth.ACCOUNT; const values are inlined into calling code at compile time.
     */
    companion object Auth {
        const val ACCOUNT:String = "account"
        const val ACCOUNT_NUMBER:String="accountNumber";
        const val ADVERT_ID:String = "advert_id"
        /**
         * The constant names say CONVERSION while the strings say conversation; only the strings
         * are matched.
         */
        const val APPSFLYER_CONVERSION_REQUEST = "appsflyer_conversation_request"
        const val APPSFLYER_CONVERSION_SEND = "appsflyer_conversation_send_state"
        /**
         * X_APP_INSTALLATION_ID further down holds a different string, x-appinstallationid, so the
         * two are not interchangeable.
         */
        const val APP_INSTALLATION_ID:String = "appinstallationid"
        const val AUTH_STATE:String = "auth_state"
        const val BIRTH_DATE:String = "birth_date"
        const val CAPTCHA:String = "imgcaptcha"
        const val CAPTCHA_URL:String = "captcha_url"
        const val CITY:String = "city"
        const val CITY_ID = "city_id"
        const val CLIENT_HAS_BEEN_AUTH = "clien_has_been_authorized"
        const val CLIENT_TOKEN:String = "client_token"
        const val CLIENT_TYPE:String = "client_type"
        const val CODE:String = "code"
        const val CODE_REQUIRED:String = "code_required"
        /**
         * CONFIRM_CODE and CONFIRM_CODE_V2 are distinct strings, confirmCode versus confirm_code,
         * and never match each other.
         */
        const val CONFIRM_CODE:String = "confirmCode"
        const val CONFIRM_CODE_V2:String = "confirm_code"
        const val COUNTRY:String = "country"
        const val DEL_CARD_ID:String="cardId";
        const val DEMO_MODE:String = "demo_mode"
        const val DEMO_STACK:String = "demo_stack"
        const val DOCUMENT:String = "document"
        /**
         * The dstAccount group, like the srcAccount group below, nests names in square brackets;
         * for example, dstAccount[data][methodId] puts methodId two levels deep.
         */
        const val DST_ACC_CURRENCY_ID:String="dstAccount[currencyId]"
        const val DST_ACC_DATA_METHOD_ID:String="dstAccount[data][methodId]"
        const val DST_ACC_NUMBER:String="dstAccount[number]"
        const val DST_ACC_TYPE:String="dstAccount[type]"
        const val DST_ACC_TYPE_DISPLAY_NAME:String="dstAccount[typeDisplayName]"
        const val DST_AMOUNT:String="dstAmount"
        const val EMAIL = "email"
        /**
         * The [] suffix is part of the string itself, as in send_type[] below.
         */
        const val FILES = "files[]"
        const val FIREBASE_TOKEN:String = "firebase_token"
        const val FIREBASE_TOKEN_SENT:String = "firebase_token_sent"
        const val FIRST_NAME = "first_name"
        const val FIRST_NAME_ORIGINAL = "first_name_original"
        const val FORM_GEO_RESPONSE = "form_geo_response"
        const val FULL_NAME:String="fullName"
        const val HAS_PINCODE:String = "has_pincode"
        /**
         * The constant is named for a date, but its string is install_time.
         */
        const val INSTALL_DATE:String = "install_time"
        const val IS_CLIENT_AGREED = "isClientAgreed"
        const val IS_NEWSLETTER_ALLOWED = "is_newsletter_allowed"
        const val LAST_NAME = "last_name"
        const val LAST_NAME_ORIGINAL = "last_name_original"
        const val LOGIN = "login"
        const val LOGIN_FROM_RESET_PASS = "login_reset_pass"
        const val MOB_APPLICATION_ID:String = "mobile_application_id"
        const val MOBILE_PHONE = "mobile_phone"
        const val MOBILE_PHONE_NUMBER = "mobile_phone_number"
        const val PASSWORD = "password"
        const val PASSWORD_CONFIRM = "password_confirm"
        const val PAYMENT_METHOD:String="paymentMethod"
        const val PAYMENT_TOKEN:String="paymentToken";
        const val PHONE_CODE = "phone_code"
        const val PIN_CODE = "pin_code"
        const val PIN_CODE_CONFIRM = "pin_code_confirm"
        const val PIN_CODE_FINGER:String = "pin_code_finger"
        const val PIN_CODE_TYPE = "pin_code_type"
        const val PIN_CODE_TYPES:String = "pin_code_types"
        /**
         * Unlike the other values, this one ends with an underscore.
         */
        const val PROXY = "proxy_"
        const val QUERY = "query"
        const val REG_FIELD_BIRTHDATE:String = "field_birthDate"
        const val REG_FIELD_CITY:String = "field_city"
        const val REG_FIELD_COUNTRY:String = "field_country"
        const val REG_FIELD_EMAIL:String = "field_email"
        const val REG_FIELD_FLON:String = "field_flon"
        const val REG_FIELD_PHONE:String = "field_phone"
        /**
         * SEND_TYPE_AUTH, SEND_TYPE_AUTH_V2 and SEND_TYPE_REG are three distinct strings:
         * sendType, send_type and send_type[].
         */
        const val SEND_TYPE_AUTH = "sendType"
        const val SEND_TYPE_AUTH_V2:String = "send_type"
        const val SEND_TYPE_REG = "send_type[]"
        const val SRC_ACC_CURRENCY_ID:String="srcAccount[currencyId]"
        const val SRC_ACC_DATA_METHOD_ID:String="srcAccount[data][methodId]"
        const val SRC_ACC_DATA_SYSTEM_ACC_NUMBER:String="srcAccount[data][payment_system_account_number]"
        const val SRC_ACC_NUMBER:String="srcAccount[number]"
        const val SRC_ACC_TYPE:String="srcAccount[type]"
        const val SRC_ACC_TYPE_DISPLAY_NAME:String="srcAccount[typeDisplayName]"
        const val SRC_AMOUNT:String="srcAmount"
        const val SUCCESS_URL:String="successUrl"
        const val TIMER = "timer"
        const val TOKEN:String = "authToken"
        /**
         * Uses the same bracket form, under an additionalData prefix rather than an account one.
         */
        const val TRANSACTION_PAYMENT_TOKEN:String="additionalData[transaction_payment_token]"
        const val TRANSFER_TYPE:String="transferType"
        const val UNIQUENESS_FIELD:String = "uniqueness_field"
        const val USER_CREDENTIAL_MODEL:String = "user_credential_model"
        const val USE_LOCALE = "use_locale"
        const val VENDOR_ID:String = "vendor_id"
        const val X_APP_INSTALLATION_ID:String = "x-appinstallationid"
    }
}
