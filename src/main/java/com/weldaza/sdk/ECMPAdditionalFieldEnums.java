package com.weldaza.sdk;

/**
 * The kinds of additional fields a payment form can hold, and the input types the server gives
 * for them. Constant names are the server's own spelling (AdditionalFieldHelper maps server names
 * onto them), so they are kept lower-case.
 */
public class ECMPAdditionalFieldEnums {

    /**
     * Field kinds. CUSTOM is any field the SDK has no fixed meaning for; it keeps its server name.
     */
    public enum AdditionalFieldType {
        /**
         * CUSTOM fields are told apart by their custom name, not by this kind (see
         * ValidateSignatureHelper.isSameField).
         */
        CUSTOM,
        // customer details
        customer_first_name,
        customer_middle_name,
        customer_last_name,
        customer_phone,
        customer_email,
        customer_country,
        customer_state,
        customer_city,
        customer_address,
        customer_zip,
        customer_day_of_birth,
        customer_birthplace,
        customer_save,
        customer_ssn,
        customer_screen_res,
        customer_language,
        customer_account_id,
        customer_mir,
        customer_domain,
        // billing details
        billing_country,
        billing_region,
        billing_city,
        billing_address,
        billing_postal,
        // identity document
        identify_doc_number,
        identify_doc_type,
        identify_doc_issue_date,
        identify_doc_issue_by,
        // DOKU
        doku_customer_email,
        doku_customer_first_name,
        // QIWI
        qiwi_account_number,
        // NETELLER
        neteller_account_number,
        neteller_security_code
    }

    /**
     * Input types as the server names them in a customer field's "type".
     */
    public enum ServerType {
        /**
         * Each name must equal the server's type string; renaming a constant breaks that match.
         */
        text,
        tel,
        password,
        file,
        textarea,
        number,
        search,
        url,
        email,
        date
    }
}
