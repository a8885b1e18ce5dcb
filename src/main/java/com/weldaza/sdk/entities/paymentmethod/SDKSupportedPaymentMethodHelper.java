/*
 * Turns the server's payment-method JSON into SDKSupportedPaymentMethod objects and supplies fixed
 * input fields and their ordering per method type. getPaymentMethods parses each entry with Gson,
 * maps its code to a TypeMethod, drops codes it does not recognise, and builds a PaymentMethod
 * from the entity's customer fields and banks. Separately, getECMPFieldAPSForPaymentMethod builds
 * fixed field sets for the wallet and EGHL types, and sort reorders a field list for the same
 * groups. isEGHL, isAPS and the two switches classify types by hand, so a new TypeMethod has to be
 * listed in each place that should recognise it. All methods are static and no state is kept.
 */
package com.weldaza.sdk.entities.paymentmethod;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.ECMPAdditionalFieldEnums;
import com.weldaza.sdk.entities.customer.AdditionalFieldEntity;
import com.weldaza.sdk.entities.init.PaymentMethodEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SDKSupportedPaymentMethodHelper {

    /**
     * Matches the exact, case-sensitive code string; any code not listed, such as "Card" or
     * "qiwi-wallet", yields UNKNOWN, and a null code throws NullPointerException from the string
     * switch.
     */
    public static SDKSupportedPaymentMethod.TypeMethod getSDKSupportedPaymentMethod(String code) {
        SDKSupportedPaymentMethod.TypeMethod type = SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;
        switch (code) {
            case "qiwi":
                type = SDKSupportedPaymentMethod.TypeMethod.QIWI;
                break;

            case "doku":
                type = SDKSupportedPaymentMethod.TypeMethod.DOKU;
                break;

            case "yandexMoney":
                type = SDKSupportedPaymentMethod.TypeMethod.YANDEX_MONEY;
                break;

            case "skrill-wallet":
                type = SDKSupportedPaymentMethod.TypeMethod.SKRILL_WALLET;
                break;

            case "neteller":
                type = SDKSupportedPaymentMethod.TypeMethod.NETELLER;
                break;

            case "online-malaysian-banks":
                type = SDKSupportedPaymentMethod.TypeMethod.MALAYSIA;
                break;

            case "online-thailand-banks":
                type = SDKSupportedPaymentMethod.TypeMethod.THAILAND;
                break;

            case "card":
                type = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
                break;

            case "boost":
                type = SDKSupportedPaymentMethod.TypeMethod.BOOST;
                break;

            case "mcash":
                type = SDKSupportedPaymentMethod.TypeMethod.MCASH;
                break;

            case "bigccash":
                type = SDKSupportedPaymentMethod.TypeMethod.BIGC;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Defines EGHL payment methods
     * @param method - method type
     * @return EGHL or not
     */
    public static boolean isEGHL(SDKSupportedPaymentMethod.TypeMethod method) {
        // The same five types form one case group in getECMPFieldAPSForPaymentMethod and in sort,
        // so changing this set means changing those groups as well.
        return (method == SDKSupportedPaymentMethod.TypeMethod.THAILAND
                 || method == SDKSupportedPaymentMethod.TypeMethod.MALAYSIA
                 || method == SDKSupportedPaymentMethod.TypeMethod.MCASH
                 || method == SDKSupportedPaymentMethod.TypeMethod.BOOST
                 || method == SDKSupportedPaymentMethod.TypeMethod.BIGC);
    }

    /**
     * Linear scan that returns the first entry whose method equals the requested type, so with
     * duplicates the earlier one wins; an empty list or no match returns null, which callers have
     * to check.
     */
    public static SDKSupportedPaymentMethod getSDKSupportedPaymentMethod(SDKSupportedPaymentMethod.TypeMethod method, List<SDKSupportedPaymentMethod> paymentMethods) {
        for (SDKSupportedPaymentMethod pm : paymentMethods) {
            if (pm.getMethod().equals(method)) {
                return pm;
            }
        }
        return null;
    }

    /**
     * Receives the list of payment method additional fields
     */
    private static List<ECMPAdditionalField> getAdditionalFieldsForPaymentMethods(final PaymentMethodEntity paymentMethodEntity) {
        // Builds one ECMPAdditionalField per customer field entity, keeping the entity's order; a
        // null entity yields an empty list.
        List<ECMPAdditionalField> ecmpAdditionalFieldMethodTypes = new ArrayList<>();
        if (paymentMethodEntity != null) {
            for (AdditionalFieldEntity customer_fields : paymentMethodEntity.getCustomerFields()) {
                ECMPAdditionalField ecmpAdditionalField = new ECMPAdditionalField(customer_fields);
                ecmpAdditionalFieldMethodTypes.add(ecmpAdditionalField);
            }
        }
        return ecmpAdditionalFieldMethodTypes;
    }

    private static PaymentMethod mapPaymentMethodEntityToPaymentMethod(PaymentMethodEntity paymentMethodEntity) {
        // These fields come from the entity's customer fields, not from the fixed per-type sets
        // built further down; constructing the PaymentMethod also preloads its banks.
        List<ECMPAdditionalField> additionalFields = getAdditionalFieldsForPaymentMethods(paymentMethodEntity);
        return new PaymentMethod(paymentMethodEntity.getName(), additionalFields, paymentMethodEntity.getBanks(), paymentMethodEntity.getShowSaveCard());
    }

    public static List<SDKSupportedPaymentMethod> getPaymentMethods(JsonObject object) {
        List<SDKSupportedPaymentMethod> supportedPaymentMethods = new ArrayList<>();

        // Keys only locate each entry; the type is decided by the code inside the entry, so a key
        // "card" whose code is "qiwi" becomes QIWI.
        Set<String> methods = object.keySet();

        for (String key : methods) {
            PaymentMethodEntity paymentMethodEntity = new Gson().fromJson(object.get(key), PaymentMethodEntity.class);
            SDKSupportedPaymentMethod.TypeMethod typeMethod = getSDKSupportedPaymentMethod(paymentMethodEntity.getCode());

            // Entries whose code getSDKSupportedPaymentMethod does not list are skipped, so the
            // result can be shorter than the JSON object, or empty when no code matches.
            if (typeMethod.equals(SDKSupportedPaymentMethod.TypeMethod.UNKNOWN)) {
                continue;
            }

            PaymentMethod paymentMethod = mapPaymentMethodEntityToPaymentMethod(paymentMethodEntity);
            Map<String, String> translation = paymentMethodEntity.getTranslation();

            SDKSupportedPaymentMethod newSupportedPaymentMethod = new SDKSupportedPaymentMethod(typeMethod, paymentMethod, translation);
            supportedPaymentMethods.add(newSupportedPaymentMethod);
        }
        // The result follows the iteration order of the object's key set.
        return supportedPaymentMethods;
    }

    /**
     * Returns a new mutable list on every call, so callers may modify it freely.
     */
    public static List<ECMPAdditionalField> getECMPFieldAPSForPaymentMethod(SDKSupportedPaymentMethod.TypeMethod method) {
        // A null method throws NullPointerException from the enum switch. Each helper creates
        // fresh ECMPAdditionalField objects, so setting required or input type on a returned field
        // does not affect later calls.
        switch (method) {
            case QIWI: {
                return getFieldsForQiwi();
            }
            case NETELLER: {
                return getFieldsForNeteller();
            }
            case THAILAND:
            case MALAYSIA:
            case BOOST:
            case MCASH:
            case BIGC: {
                return getFieldsForEGHLProvider();
            }
            case DOKU: {
                return getFieldsForDokuWallet();
            }
            // Any type without its own case, for example CREDIT_CARD, YANDEX_MONEY or
            // SKRILL_WALLET, gets no fixed fields.
            default:
                return new ArrayList<>(Collections.emptyList());
        }
    }

    /**
     * True for every type other than CREDIT_CARD and UNKNOWN, a null argument included; for
     * example YANDEX_MONEY counts as APS here although getECMPFieldAPSForPaymentMethod gives it an
     * empty field list.
     */
    public static boolean isAPS(SDKSupportedPaymentMethod.TypeMethod method) {
        return !(method == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD || method == SDKSupportedPaymentMethod.TypeMethod.UNKNOWN);
    }

    /**
     * Two required fields in this order: first name, then email, the email carrying the email
     * server input type.
     */
    private static List<ECMPAdditionalField> getFieldsForDokuWallet() {
        List<ECMPAdditionalField> fields = new ArrayList<>();

        ECMPAdditionalField additionalNameField = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_first_name);
        additionalNameField.setRequired(true);
        fields.add(additionalNameField);

        ECMPAdditionalField additionalEmailField = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_email);
        additionalEmailField.setServerInputType(ECMPAdditionalFieldEnums.ServerType.email);
        additionalEmailField.setRequired(true);
        fields.add(additionalEmailField);

        return fields;
    }

    /**
     * A single required QIWI account number field, typed as a number.
     */
    private static List<ECMPAdditionalField> getFieldsForQiwi() {
        List<ECMPAdditionalField> fields = new ArrayList<>();

        ECMPAdditionalField additionalNeteller = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number);
        additionalNeteller.setServerInputType(ECMPAdditionalFieldEnums.ServerType.number);
        additionalNeteller.setRequired(true);
        fields.add(additionalNeteller);

        return fields;
    }

    /**
     * Two required fields: the security code first, typed as a number, then the account number
     * with no server input type set.
     */
    private static List<ECMPAdditionalField> getFieldsForNeteller() {
        List<ECMPAdditionalField> fields = new ArrayList<>();

        ECMPAdditionalField additionalNeteller = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_security_code);
        additionalNeteller.setServerInputType(ECMPAdditionalFieldEnums.ServerType.number);
        additionalNeteller.setRequired(true);
        fields.add(additionalNeteller);

        ECMPAdditionalField additionalSecurityCode = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_account_number);
        additionalSecurityCode.setRequired(true);
        fields.add(additionalSecurityCode);

        return fields;
    }

    /**
     * Four required customer fields shared by all five EGHL types, in the order email, first name,
     * last name, phone; email uses the email input type and phone the number type.
     */
    private static List<ECMPAdditionalField> getFieldsForEGHLProvider() {
        List<ECMPAdditionalField> fields = new ArrayList<>();

        ECMPAdditionalField additionalNameField = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email);
        additionalNameField.setServerInputType(ECMPAdditionalFieldEnums.ServerType.email);
        additionalNameField.setRequired(true);
        fields.add(additionalNameField);

        ECMPAdditionalField additionalEmailField = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.customer_first_name);
        additionalEmailField.setRequired(true);
        fields.add(additionalEmailField);

        ECMPAdditionalField additionalLastNameField = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.customer_last_name);
        additionalLastNameField.setRequired(true);
        fields.add(additionalLastNameField);

        ECMPAdditionalField additionalPhoneField = new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.customer_phone);
        additionalPhoneField.setServerInputType(ECMPAdditionalFieldEnums.ServerType.number);
        additionalPhoneField.setRequired(true);
        fields.add(additionalPhoneField);

        return fields;
    }

    /**
     * Returns sorted ECMPAdditionalFields
     */
    public static List<ECMPAdditionalField> sort(SDKSupportedPaymentMethod.TypeMethod method, List<ECMPAdditionalField> additionalFields) {
        // For QIWI, NETELLER, DOKU and the EGHL group the given list is reordered in place and
        // that same list is returned, so the caller's reference sees the new order and an
        // unmodifiable list can throw UnsupportedOperationException; any other type gets the list
        // back untouched, and a null method throws NullPointerException.
        switch (method) {
            case QIWI: {
                return sortedQIWIAdditionalFields(additionalFields);
            }
            case NETELLER: {
                return sortedNetellerAdditionalFields(additionalFields);
            }
            case MALAYSIA:
            case BIGC:
            case BOOST:
            case MCASH:
            case THAILAND: {
                return sortedEGHLAdditionalFields(additionalFields);
            }
            case DOKU: {
                return sortedDokuWalletAdditionalFields(additionalFields);
            }
            default:
                return additionalFields;
        }
    }

    private static List<ECMPAdditionalField> sortedEGHLAdditionalFields(List<ECMPAdditionalField> additionalFields) {
        // The comparator looks only at the left element: it returns -1 when that element's type is
        // one of the four EGHL customer fields and 0 otherwise, whatever the right element is.
        Collections.sort(additionalFields, (lhs, rhs) -> {
            if (lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email ||
                    lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_first_name ||
                    lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_last_name ||
                    lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_phone) {
                return -1;
            }
            return 0;
        });
        // Returns the same list object that was sorted, not a copy.
        return additionalFields;
    }

    private static List<ECMPAdditionalField> sortedDokuWalletAdditionalFields(List<ECMPAdditionalField> additionalFields) {
        // Same left-only comparison as the EGHL sort, with the two Doku customer field types as
        // the listed set.
        Collections.sort(additionalFields, (lhs, rhs) -> {
            if (lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_first_name ||
                    lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.doku_customer_email) {
                return -1;
            }
            return 0;
        });
        return additionalFields;
    }

    private static List<ECMPAdditionalField> sortedQIWIAdditionalFields(List<ECMPAdditionalField> additionalFields) {
        // Same left-only comparison, with the QIWI account number as the only listed type.
        Collections.sort(additionalFields, (lhs, rhs) -> {
            if (lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number) {
                return -1;
            }
            return 0;
        });
        return additionalFields;
    }

    private static List<ECMPAdditionalField> sortedNetellerAdditionalFields(List<ECMPAdditionalField> additionalFields) {
        // Same left-only comparison, with the Neteller account number and security code as the
        // listed types.
        Collections.sort(additionalFields, (lhs, rhs) -> {
            if (lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_account_number ||
                    lhs.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.neteller_security_code) {
                return -1;
            }
            return 0;
        });
        return additionalFields;
    }
}
