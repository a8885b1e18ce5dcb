package com.weldaza.sdk;

import com.weldaza.sdk.entities.paymentmethod.PaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares the payment methods of a fresh session (after the signature was accepted): adds the
 * fields each APS needs to the server's fields, and fills in the values the merchant already
 * gave.
 */
class ValidateSignatureHelper {

    /**
     * Static helpers only.
     */
    private ValidateSignatureHelper() {
    }

    /**
     * For every APS method, the fields the payment system needs (QIWI account, NETELLER account
     * and code, customer data for EGHL and DOKU) are added to the method's server fields, unless
     * the server already asks for a field of that kind; the list is then put in the method's
     * order. A null list (no method kept) is left alone.
     */
    static void setupAdditionalFieldsForAPS(List<SDKSupportedPaymentMethod> paymentMethods) {
        if (paymentMethods == null) {
            return;
        }
        for (SDKSupportedPaymentMethod method : paymentMethods) {
            // Non-APS methods, and APS methods without a payment method, keep their fields
            // unchanged.
            if (!SDKSupportedPaymentMethodHelper.isAPS(method.getMethod()) || method.getPaymentMethod() == null) {
                continue;
            }
            PaymentMethod paymentMethod = method.getPaymentMethod();
            // Works on a copy and installs it with setFields; a null server list becomes empty, so
            // the method gets only the local fields.
            List<ECMPAdditionalField> fields = paymentMethod.getFields() != null
                    ? new ArrayList<>(paymentMethod.getFields()) : new ArrayList<ECMPAdditionalField>();

            for (ECMPAdditionalField local : SDKSupportedPaymentMethodHelper.getECMPFieldAPSForPaymentMethod(method.getMethod())) {
                // Matched on kind alone: when the server already has a field of that kind, it is
                // kept and the local one is dropped.
                if (!containsType(fields, local.getType())) {
                    fields.add(local);
                }
            }
            // The final order comes from the method's sort, not from insertion order.
            paymentMethod.setFields(SDKSupportedPaymentMethodHelper.sort(method.getMethod(), fields));
        }
    }

    /**
     * Copies the values of the merchant's fields (ECMPPaymentInfo.getECMPAdditionalFields) onto
     * the server fields of every method: same kind, and for custom fields the same name. Only the
     * value is taken.
     */
    static void mergeServerFieldWithLocal(List<SDKSupportedPaymentMethod> paymentMethods, ECMPPaymentInfo paymentInfo) {
        if (paymentMethods == null || paymentInfo == null || paymentInfo.getECMPAdditionalFields() == null) {
            return;
        }
        // One merchant field may fill matching fields in several methods; with duplicate merchant
        // fields the last one wins.
        for (ECMPAdditionalField merchantField : paymentInfo.getECMPAdditionalFields()) {
            if (merchantField == null || merchantField.getType() == null) {
                continue;
            }
            for (SDKSupportedPaymentMethod method : paymentMethods) {
                if (method.getPaymentMethod() == null || method.getPaymentMethod().getFields() == null) {
                    continue;
                }
                for (ECMPAdditionalField serverField : method.getPaymentMethod().getFields()) {
                    if (isSameField(serverField, merchantField)) {
                        // A null merchant value is written as "", replacing whatever value the
                        // server field had.
                        serverField.setValue(merchantField.getValue() != null ? merchantField.getValue() : "");
                    }
                }
            }
        }
    }

    private static boolean containsType(List<ECMPAdditionalField> fields, ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        for (ECMPAdditionalField field : fields) {
            if (field.getType() == type) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameField(ECMPAdditionalField serverField, ECMPAdditionalField merchantField) {
        if (serverField.getType() != merchantField.getType()) {
            return false;
        }
        // CUSTOM fields match only by a non-empty, equal custom name; a server custom field
        // without a name never takes a merchant value.
        if (serverField.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM) {
            String name = serverField.getCustomName();
            return name != null && !name.isEmpty() && name.equals(merchantField.getCustomName());
        }
        return true;
    }
}
