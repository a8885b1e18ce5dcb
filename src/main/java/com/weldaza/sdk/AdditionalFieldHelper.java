/*
 * Translates the strings that describe an additional input field into enum values, then derives
 * what the field needs on screen from those enums: an Android InputType, a fresh validator, a
 * title, a hint, an error message and the key used for the value in a request. Field names go
 * through getType and input kinds through getServerType, and the resulting enums are what the
 * other methods take. Unknown strings never fail; they fall back to CUSTOM, to text or to an
 * ECMPString512Validator. Titles, hints and messages come from TranslationsManager, either through
 * getText with a shared key or through getTextAPS, which looks the same key up for a given field
 * type or payment method. getErrorTitle picks its message from the runtime class of the validator
 * that getValidator built, so the two must change together; the class keeps no state and every
 * method is static.
 */
package com.weldaza.sdk;

import android.content.Context;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.components.validators.ECMPAboveZeroValidator;
import com.weldaza.sdk.components.validators.ECMPAvsPostCodeValidator;
import com.weldaza.sdk.components.validators.ECMPAvsStreetAddressValidator;
import com.weldaza.sdk.components.validators.ECMPBirthdayValidator;
import com.weldaza.sdk.components.validators.ECMPCountryValidator;
import com.weldaza.sdk.components.validators.ECMPDateValidator;
import com.weldaza.sdk.components.validators.ECMPEmailValidator;
import com.weldaza.sdk.components.validators.ECMPFxcmAccountNumberValidator;
import com.weldaza.sdk.components.validators.ECMPMinAgeValidator;
import com.weldaza.sdk.components.validators.ECMPMobilePhoneValidator;
import com.weldaza.sdk.components.validators.ECMPMonthValidator;
import com.weldaza.sdk.components.validators.ECMPNetellerAccountNumberValidator;
import com.weldaza.sdk.components.validators.ECMPNetellerSecurityCodeValidator;
import com.weldaza.sdk.components.validators.ECMPPanValidator;
import com.weldaza.sdk.components.validators.ECMPPostalCodeValidator;
import com.weldaza.sdk.components.validators.ECMPQiwiMobilePhoneValidator;
import com.weldaza.sdk.components.validators.ECMPString100Validator;
import com.weldaza.sdk.components.validators.ECMPString15Validator;
import com.weldaza.sdk.components.validators.ECMPString255Validator;
import com.weldaza.sdk.components.validators.ECMPString30Validator;
import com.weldaza.sdk.components.validators.ECMPString512Validator;
import com.weldaza.sdk.components.validators.ECMPValidatorBase;
import com.weldaza.sdk.components.validators.ECMPValidatorInterface;
import com.weldaza.sdk.components.validators.ECMPYearValidator;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

/**
 * Additional fields helper. Used to create proper views and validators.
 */
class AdditionalFieldHelper {

    // Customer details
    private static final String TITLE_CUSTOMER_FIRST_NAME = "title_customer_first_name";
    /**
     * The customer keys in this group are resolved by the two-argument getTitle through getText,
     * so their text is the same whatever payment method is in use.
     */
    private static final String TITLE_CUSTOMER_MIDDLE_NAME = "title_customer_middle_name";
    private static final String TITLE_CUSTOMER_LAST_NAME = "title_customer_last_name";
    private static final String TITLE_CUSTOMER_PHONE = "title_customer_phone";
    private static final String TITLE_CUSTOMER_EMAIL = "title_customer_email";
    private static final String TITLE_CUSTOMER_COUNTRY = "title_customer_country";
    private static final String TITLE_CUSTOMER_STATE = "title_customer_state";
    private static final String TITLE_CUSTOMER_ADDRESS = "title_customer_address";
    private static final String TITLE_CUSTOMER_CITY = "title_customer_city";
    private static final String TITLE_CUSTOMER_POSTAL = "title_customer_postal";
    private static final String TITLE_CUSTOMER_DAY_OF_BIRTH = "title_customer_day_of_birth";
    private static final String TITLE_CUSTOMER_BIRTHPLACE = "title_customer_birthplace";
    private static final String TITLE_CUSTOMER_SSN = "title_customer_ssn";
    private static final String TITLE_CUSTOMER_LANGUAGE = "title_customer_language";
    // Billing details
    private static final String TITLE_CUSTOMER_BILLING_COUNTRY = "title_billing_country";
    private static final String TITLE_CUSTOMER_BILLING_REGION = "title_billing_region";
    private static final String TITLE_CUSTOMER_BILLING_CITY = "title_billing_city";
    private static final String TITLE_CUSTOMER_BILLING_ADDRESS = "title_billing_address";
    private static final String TITLE_CUSTOMER_BILLING_POSTAL = "title_billing_postal";
    // Identify doc
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_TYPE = "title_identify_doc_type";
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_NUMBER = "title_identify_doc_number";

    /**
     * Message keys read by getErrorTitle; MESSAGE_GENERAL_INVALID is its fallback when neither the
     * validator class nor the type and method select a specific message.
     */
    private static final String MESSAGE_GENERAL_INVALID = "message_general_invalid";
    private static final String MESSAGE_INVALID_PHONE = "message_invalid_phone";
    private static final String MESSAGE_INVALID_EMAIL = "message_invalid_email";
    private static final String MESSAGE_INVALID_DATE_OF_BIRTH = "message_invalid_date_of_birth";

    /**
     * These two keys become account-specific only because getErrorTitle always looks them up with
     * TypeMethod.NETELLER, whatever method the caller passed.
     */
    private static final String MESSAGE_INVALID_NETELLER_ACCOUNT_NUMBER = "message_invalid_account_number";
    private static final String MESSAGE_INVALID_NETELLER_SECURITY_CODE = "message_invalid_security_code";

    /**
     * This constant and TITLE_QIWI_ACCOUNT_NUMBER hold the same key; getTitle keeps them apart by
     * passing the field type (neteller_account_number or qiwi_account_number) as the first
     * argument to getTextAPS.
     */
    private static final String TITLE_NETELLER_ACCOUNT_NUMBER = "account_number";
    private static final String TITLE_NETELLER_SECURITY_CODE = "security_code";
    // QIWI
    private static final String TITLE_QIWI_ACCOUNT_NUMBER = "account_number";
    private static final String HINT_QIWI_ACCOUNT_NUMBER = "account_number_hint";
    // DOKU
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_DATE = "title_identify_doc_issue_date";
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_BY = "title_identify_doc_issue_by";
    /**
     * The doku keys repeat the text of the _EGHL_ keys below, but doku lookups are scoped by field
     * type while the _EGHL_ lookups are scoped by payment method, so one key can resolve to
     * different text.
     */
    private static final String TITLE_DOKU_FIRST_NAME = "customer_first_name";
    private static final String HINT_DOKU_FIRST_NAME = "customer_first_name_hint";
    private static final String TITLE_DOKU_CUSTOMER_EMAIL = "customer_email";
    private static final String HINT_DOKU_CUSTOMER_EMAIL = "customer_email_hint";

    // EGHL
    private static final String TITLE_EGHL_CUSTOMER_FIRST_NAME = "customer_first_name";
    private static final String TITLE_EGHL_CUSTOMER_LAST_NAME = "customer_last_name";
    private static final String TITLE_EGHL_CUSTOMER_PHONE = "customer_phone";
    private static final String TITLE_EGHL_CUSTOMER_EMAIL = "customer_email";

    /**
     * Hint keys read only by getHint, and only when SDKSupportedPaymentMethodHelper.isEGHL(method)
     * is true.
     */
    private static final String HINT_EGHL_CUSTOMER_FIRST_NAME = "customer_first_name_hint";
    private static final String HINT_EGHL_CUSTOMER_LAST_NAME = "customer_last_name_hint";
    private static final String HINT_EGHL_CUSTOMER_PHONE = "customer_phone_hint";
    private static final String HINT_EGHL_CUSTOMER_EMAIL = "customer_email_hint";

    // EGHL
    private static final String ERROR_EGHL_CUSTOMER_FIRST_NAME = "customer_first_name_error";
    /**
     * getErrorTitle reaches the email and phone error keys through the validator class, and the
     * first and last name keys through the field type alone.
     */
    private static final String ERROR_EGHL_CUSTOMER_LAST_NAME = "customer_last_name_error";
    private static final String ERROR_EGHL_CUSTOMER_PHONE = "customer_phone_error";
    private static final String ERROR_EGHL_CUSTOMER_EMAIL = "customer_email_error";

    /**
     * Maps a field name to its AdditionalFieldType by exact, case-sensitive match. For example
     * "zip" gives customer_zip and "billing_postal" gives billing_postal, while "Zip" or any
     * unlisted name gives CUSTOM instead of failing. A null name throws NullPointerException from
     * the String switch. No input here yields neteller_account_number or neteller_security_code.
     */
    @NonNull
    static ECMPAdditionalFieldEnums.AdditionalFieldType getType(@NonNull String name) {
        // Customer details
        ECMPAdditionalFieldEnums.AdditionalFieldType type;
        switch (name) {
            case "first_name" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_first_name;
                break;
            case "middle_name" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_middle_name;
                break;
            case "last_name" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_last_name;
                break;
            case "phone" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_phone;
                break;
            case "email" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email;
                break;
            case "country" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_country;
                break;
            case "state" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_state;
                break;
            case "city" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_city;
                break;
            case "address" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_address;
                break;
            case "zip" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_zip;
                break;
            case "day_of_birth" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_day_of_birth;
                break;
            case "birthplace" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_birthplace;
                break;
            case "save" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_save;
                break;
            case "ssn" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_ssn;
                break;
            case "screen_res" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_screen_res;
                break;
            case "language" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_language;
                break;
            case "account_id" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_account_id;
                break;
            case "mir" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_mir;
                break;
            case "domain" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_domain;
                break;
            case "billing_country" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.billing_country;
                break;
            case "billing_region" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.billing_region;
                break;
            case "billing_city" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.billing_city;
                break;
            case "billing_address" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.billing_address;
                break;
            case "billing_postal" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.billing_postal;
                break;
            case "identify_doc_number" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.identify_doc_number;
                break;
            case "identify_doc_type" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.identify_doc_type;
                break;
            case "identify_doc_issue_date" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.identify_doc_issue_date;
                break;
            case "identify_doc_issue_by" :
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.identify_doc_issue_by;
                break;
            // DOKU
            case "doku_customer_email":
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_email;
                break;
            case "doku_customer_first_name":
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_first_name;
                break;
            // QIWI
            case "qiwi_account_number":
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number;
                break;
            // getTitle turns CUSTOM into the literal title "CUSTOM", so every unrecognised name
            // ends up with that same title.
            default:
                type = ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
        }
        return type;
    }

    /**
     * Matching is exact and case-sensitive, and unknown kinds fall back to text, so "text" and
     * "TEXT" both end up as text, one through its case and one through the default. A null string
     * throws NullPointerException.
     */
    @NonNull
    static ECMPAdditionalFieldEnums.ServerType getServerType(@NonNull String type) {
        ECMPAdditionalFieldEnums.ServerType serverType;
        switch (type) {
            case "text" : serverType = ECMPAdditionalFieldEnums.ServerType.text;
                break;
            case "tel" : serverType = ECMPAdditionalFieldEnums.ServerType.tel;
                break;
            case "password" : serverType = ECMPAdditionalFieldEnums.ServerType.password;
                break;
            case "file" : serverType = ECMPAdditionalFieldEnums.ServerType.file;
                break;
            case "textarea" : serverType = ECMPAdditionalFieldEnums.ServerType.textarea;
                break;
            case "number" : serverType = ECMPAdditionalFieldEnums.ServerType.number;
                break;
            case "search" : serverType = ECMPAdditionalFieldEnums.ServerType.search;
                break;
            case "url" : serverType = ECMPAdditionalFieldEnums.ServerType.url;
                break;
            case "email" : serverType = ECMPAdditionalFieldEnums.ServerType.email;
                break;
            case "date" : serverType = ECMPAdditionalFieldEnums.ServerType.date;
                break;
            default:
                serverType = ECMPAdditionalFieldEnums.ServerType.text;
        }
        return serverType;
    }

    /**
     * A null type is accepted here and, like text, password, file, textarea, search, url and any
     * other constant not listed, gets TYPE_TEXT_VARIATION_NORMAL; only tel, number, date and email
     * get their own values.
     */
    @NonNull
    static Integer getInputType(@Nullable ECMPAdditionalFieldEnums.ServerType type) {
        if (type != null) {
            switch (type) {
                case tel:
                    return InputType.TYPE_CLASS_PHONE;
                // number shares the value returned for date.
                case number:
                    return InputType.TYPE_CLASS_DATETIME;
                case date:
                    return InputType.TYPE_CLASS_DATETIME;
                case email:
                    return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                default:
                    return InputType.TYPE_TEXT_VARIATION_NORMAL;
            }
        }
        // Reached only for a null type, because every non-null value returns from inside the
        // switch.
        return InputType.TYPE_TEXT_VARIATION_NORMAL;
    }

    @NonNull
    static Integer getInputType(@Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        switch (type) {
            case doku_customer_email:
                return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case qiwi_account_number:
            case neteller_security_code:
                return InputType.TYPE_CLASS_DATETIME;
            case neteller_account_number:
                return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            default:
                return InputType.TYPE_TEXT_VARIATION_NORMAL;
        }
    }

    /**
     * Builds a new validator from a rule name, matched exactly and case-sensitively; "pan" is the
     * only lowercase name. An unrecognised name gives the same ECMPString512Validator as
     * "String512" itself, so a misspelled rule still yields that check. A null name throws
     * NullPointerException despite the annotation. Each call creates its own instance, so two
     * fields never receive the same validator object from here.
     */
    @NonNull
    static ECMPValidatorInterface getValidator(@Nullable String name) {
        ECMPValidatorBase validator;
        switch (name) {
            case "Email":validator = new ECMPEmailValidator();
                break;
            case "Birthday": validator = new ECMPBirthdayValidator();
                break;
            case "AboveZero": validator = new ECMPAboveZeroValidator();
                break;
            case "Country": validator = new ECMPCountryValidator();
                break;
            case "String15": validator = new ECMPString15Validator();
                break;
            case "String30": validator = new ECMPString30Validator();
                break;
            case "String100": validator = new ECMPString100Validator();
                break;
            case "String255": validator = new ECMPString255Validator();
                break;
            case "String512": validator = new ECMPString512Validator();
                break;
            case "Date": validator = new ECMPDateValidator();
                break;
            case "FxcmAccountNumber": validator = new ECMPFxcmAccountNumberValidator();
                break;
            case "MobilePhone": validator = new ECMPMobilePhoneValidator();
                break;
            case "MinAge": validator = new ECMPMinAgeValidator();
                break;
            case "Month": validator = new ECMPMonthValidator();
                break;
            case "PostalCode": validator = new ECMPPostalCodeValidator();
                break;
            case "Year": validator = new ECMPYearValidator();
                break;
            case "pan" : validator = new ECMPPanValidator();
                break;
            case "AvsPostCode": validator = new ECMPAvsPostCodeValidator();
                break;
            case "StreetAddress": validator = new ECMPAvsStreetAddressValidator();
                break;
            default: validator = new ECMPString512Validator();
        }
        return validator;
    }

    /**
     * Picks the default validator for a field type. Both email types get ECMPEmailValidator and
     * customer_phone gets ECMPMobilePhoneValidator, the classes getErrorTitle tests for its email
     * and phone messages; qiwi_account_number gets ECMPQiwiMobilePhoneValidator instead.
     * customer_first_name has its own case but gets the same ECMPString512Validator as the
     * default. A null type throws NullPointerException.
     */
    @NonNull
    static ECMPValidatorInterface getValidator(@Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        ECMPValidatorBase validator;
        switch (type) {
            case doku_customer_email:
            case customer_email:
                validator = new ECMPEmailValidator();
                break;
            case neteller_account_number:
                validator = new ECMPNetellerAccountNumberValidator();
                break;
            case neteller_security_code:
                validator = new ECMPNetellerSecurityCodeValidator();
                break;
            case qiwi_account_number:
                validator = new ECMPQiwiMobilePhoneValidator();
                break;
            case customer_first_name:
                validator = new ECMPString512Validator();
                break;
            case customer_phone:
                validator = new ECMPMobilePhoneValidator();
                break;
            default:
                validator = new ECMPString512Validator();
        }
        return validator;
    }

    /**
     * Resolves a field's display title without regard to payment method. Most types look up a
     * shared key through getText. The neteller, qiwi and doku types pass the type to getTextAPS so
     * that a shared key can resolve per type. Five types (customer_save, CUSTOM, customer_domain,
     * customer_mir, customer_screen_res) return their own constant name as an untranslated
     * literal. customer_account_id, which getType produces for "account_id", has no case and gets
     * the default empty string. A null type throws NullPointerException.
     */
    @NonNull
    static String getTitle(@NonNull Context context, @Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        String title;
        switch (type) {
            case customer_address: title = TranslationsManager.getText(TITLE_CUSTOMER_ADDRESS, context);
                break;
            case customer_zip: title = TranslationsManager.getText(TITLE_CUSTOMER_POSTAL, context);
                break;
            case customer_save: title = "customer_save";
                break;
            case customer_day_of_birth: title = TranslationsManager.getText(TITLE_CUSTOMER_DAY_OF_BIRTH, context);
                break;
            case customer_city: title = TranslationsManager.getText(TITLE_CUSTOMER_CITY, context);
                break;
            case customer_country: title = TranslationsManager.getText(TITLE_CUSTOMER_COUNTRY, context);
                break;
            case customer_birthplace: title = TranslationsManager.getText(TITLE_CUSTOMER_BIRTHPLACE, context);
                break;
            case customer_phone: title = TranslationsManager.getText(TITLE_CUSTOMER_PHONE, context);
                break;
            case CUSTOM: title = "CUSTOM";
                break;
            case customer_email: title = TranslationsManager.getText(TITLE_CUSTOMER_EMAIL, context);
                break;
            case customer_domain: title = "customer_domain";
                break;
            case customer_first_name: title = TranslationsManager.getText(TITLE_CUSTOMER_FIRST_NAME, context);
                break;
            case customer_last_name: title = TranslationsManager.getText(TITLE_CUSTOMER_LAST_NAME, context);
                break;
            case customer_middle_name: title = TranslationsManager.getText(TITLE_CUSTOMER_MIDDLE_NAME, context);
                break;
            case customer_mir: title = "customer_mir";
                break;
            case customer_ssn: title = TranslationsManager.getText(TITLE_CUSTOMER_SSN, context);
                break;
            case customer_screen_res: title = "customer_screen_res";
                break;
            case customer_state: title = TranslationsManager.getText(TITLE_CUSTOMER_STATE, context);
                break;
            case customer_language: title = TranslationsManager.getText(TITLE_CUSTOMER_LANGUAGE, context);
                break;
            case billing_address: title = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_ADDRESS, context);
                break;
            case billing_city: title = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_CITY, context);
                break;
            case billing_country: title = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_COUNTRY, context);
                break;
            case billing_postal: title = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_POSTAL, context);
                break;
            case billing_region: title = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_REGION, context);
                break;
            case identify_doc_issue_by: title = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_BY, context);
                break;
            case identify_doc_issue_date: title = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_DATE, context);
                break;
            case identify_doc_number: title = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_NUMBER, context);
                break;
            case identify_doc_type: title = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_TYPE, context);
                break;
            // isAPS returns false for the two neteller types, yet their titles still come from
            // getTextAPS keyed by type.
            case neteller_account_number: title = TranslationsManager.getTextAPS(type, TITLE_NETELLER_ACCOUNT_NUMBER, context);
                break;
            case neteller_security_code: title = TranslationsManager.getTextAPS(type, TITLE_NETELLER_SECURITY_CODE, context);
                break;
            case qiwi_account_number: title = TranslationsManager.getTextAPS(type, TITLE_QIWI_ACCOUNT_NUMBER, context);
                break;
            case doku_customer_email: title = TranslationsManager.getTextAPS(type, TITLE_DOKU_CUSTOMER_EMAIL, context);
                break;
            case doku_customer_first_name: title = TranslationsManager.getTextAPS(type, TITLE_DOKU_FIRST_NAME, context);
                break;
            default: title = "";
        }
        return title;
    }

    @NonNull
    static String getTitle(@NonNull Context context,
                           @Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type,
                           @Nullable SDKSupportedPaymentMethod.TypeMethod method) {
        // A null type throws NullPointerException from this switch. For the four name, email and
        // phone types, a method that is not EGHL only breaks and so also gets the generic title
        // from the two-argument overload, as the other types do.
        switch (type) {
            case customer_first_name:
                // Example: customer_first_name with a method that isEGHL accepts returns that
                // method's text for "customer_first_name"; with any other method, control breaks
                // out of the switch to the final generic return.
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, TITLE_EGHL_CUSTOMER_FIRST_NAME, context);
                }
                break;
            case customer_email:
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, TITLE_EGHL_CUSTOMER_EMAIL, context);
                }
                break;
            case customer_phone:
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, TITLE_EGHL_CUSTOMER_PHONE, context);
                }
                break;
            case customer_last_name:
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, TITLE_EGHL_CUSTOMER_LAST_NAME, context);
                }
                break;
            default:
                // Types other than the four above never consult method at all.
                return getTitle(context, type);
        }
        return getTitle(context, type);
    }

    /**
     * Chooses the error message for a failed field by testing the validator's runtime class first
     * and the field type second, so the order of these checks decides the message. instanceof also
     * matches subclasses, so a validator that extends a tested class gets that class's message.
     * The method-specific email and phone messages are used only when the type is exactly
     * customer_email or customer_phone and isEGHL(method) is true; doku_customer_email, whose
     * default validator is also ECMPEmailValidator, always gets the generic email message.
     */
    @NonNull
    static String getErrorTitle(@NonNull Context context,
                                @NonNull Object objectWhereRetrieveTitle,
                                @Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type,
                                @Nullable SDKSupportedPaymentMethod.TypeMethod method) {
        if (objectWhereRetrieveTitle instanceof ECMPEmailValidator) {
            if (type == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                return TranslationsManager.getTextAPS(method, ERROR_EGHL_CUSTOMER_EMAIL, context);
            }
            return TranslationsManager.getText(MESSAGE_INVALID_EMAIL, context);
        }
        if (objectWhereRetrieveTitle instanceof ECMPMobilePhoneValidator) {
            if (type == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_phone && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                return TranslationsManager.getTextAPS(method, ERROR_EGHL_CUSTOMER_PHONE, context);
            }
            return TranslationsManager.getText(MESSAGE_INVALID_PHONE, context);
        }
        if (objectWhereRetrieveTitle instanceof ECMPBirthdayValidator) {
            return TranslationsManager.getText(MESSAGE_INVALID_DATE_OF_BIRTH, context);
        }
        // Both neteller messages use the fixed TypeMethod.NETELLER and ignore the method argument.
        if (objectWhereRetrieveTitle instanceof ECMPNetellerAccountNumberValidator) {
            return TranslationsManager.getTextAPS(SDKSupportedPaymentMethod.TypeMethod.NETELLER, MESSAGE_INVALID_NETELLER_ACCOUNT_NUMBER, context);
        }
        if (objectWhereRetrieveTitle instanceof ECMPNetellerSecurityCodeValidator) {
            return TranslationsManager.getTextAPS(SDKSupportedPaymentMethod.TypeMethod.NETELLER, MESSAGE_INVALID_NETELLER_SECURITY_CODE, context);
        }
        // Reached only when the validator matches none of the classes above. Example:
        // customer_last_name with a method that isEGHL accepts returns that method's
        // "customer_last_name_error" text, while the same type with any other method gets
        // MESSAGE_GENERAL_INVALID.
        if (type == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_first_name && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
            return TranslationsManager.getTextAPS(method, ERROR_EGHL_CUSTOMER_FIRST_NAME, context);
        } else if (type == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_last_name && SDKSupportedPaymentMethodHelper.isEGHL(method)) {
            return TranslationsManager.getTextAPS(method, ERROR_EGHL_CUSTOMER_LAST_NAME, context);
        }
        return TranslationsManager.getText(MESSAGE_GENERAL_INVALID, context);
    }

    /**
     * Gives the name under which a field's value is sent in a request. Only four types have one:
     * customer_address and customer_zip map to dotted avs_data paths, and the two neteller types
     * map to their own names. Every other type, CUSTOM included, gets an empty string. A null type
     * throws NullPointerException.
     */
    @NonNull
    static String getRequestTitle(@Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        String title;
        switch (type) {
            case customer_address:
                title = "avs_data.avs_street_address"; break;
            case customer_zip:
                title = "avs_data.avs_post_code"; break;
            case neteller_account_number:
                title = "neteller_account_number"; break;
            case neteller_security_code:
                title = "neteller_security_code"; break;
            default:
                title = "";
        }
        return title;
    }

    /**
     * True only for doku_customer_email, doku_customer_first_name and qiwi_account_number, the
     * three types whose hints getHint looks up by type. The neteller types also get type-scoped
     * titles in getTitle but return false here. A null type throws NullPointerException.
     */
    static boolean isAPS(@Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        boolean result;
        switch (type) {
            case doku_customer_email:
            case doku_customer_first_name:
            case qiwi_account_number:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Returns a placeholder hint, or an empty string when the field has none. The three
     * type-scoped hints ignore method. The four name, email and phone types return method-scoped
     * text only when isEGHL(method) is true; otherwise they break with title still empty. Every
     * other type gets an empty string rather than generic text, unlike getTitle, which falls back
     * to shared keys. A null type throws NullPointerException.
     */
    static String getHint(@NonNull Context context,
                          @Nullable ECMPAdditionalFieldEnums.AdditionalFieldType type,
                          @Nullable SDKSupportedPaymentMethod.TypeMethod method) {
        // Starting from the empty string means the break-only paths of the four customer cases
        // return an empty hint.
        String title = "";
        switch (type) {
            case doku_customer_email:
                title = TranslationsManager.getTextAPS(type, HINT_DOKU_CUSTOMER_EMAIL, context);
                break;
            case qiwi_account_number:
                title = TranslationsManager.getTextAPS(type, HINT_QIWI_ACCOUNT_NUMBER, context);
                break;
            case customer_first_name:
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, HINT_EGHL_CUSTOMER_FIRST_NAME, context);
                }
                break;
            case customer_email:
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, HINT_EGHL_CUSTOMER_EMAIL, context);
                }
                break;
            case customer_phone:
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, HINT_EGHL_CUSTOMER_PHONE, context);
                }
                break;
            case customer_last_name:
                if (SDKSupportedPaymentMethodHelper.isEGHL(method)) {
                    return TranslationsManager.getTextAPS(method, HINT_EGHL_CUSTOMER_LAST_NAME, context);
                }
                break;
            case doku_customer_first_name:
                title = TranslationsManager.getTextAPS(type, HINT_DOKU_FIRST_NAME, context);
                break;
            default:
                title = "";
        }
        return title;
    }
}
