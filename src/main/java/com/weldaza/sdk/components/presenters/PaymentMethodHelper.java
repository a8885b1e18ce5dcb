package com.weldaza.sdk.components.presenters;

import android.content.Context;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.TranslationsManager;
import com.weldaza.sdk.entities.paymentmethod.PaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups about the payment methods the server offers: their fields, names and logos.
 */
public class PaymentMethodHelper {

    /**
     * The fields of the first method of this type, the same objects the form edits, so values
     * entered there are the ones sent. A new empty list when the method or its fields are
     * missing.
     */
    public static List<ECMPAdditionalField> getAdditionalFieldsForPaymentMethod(SDKSupportedPaymentMethod.TypeMethod type,
                                                                             List<SDKSupportedPaymentMethod> paymentMethods) {
        // A null type or list gives a new empty list.
        if (type != null && paymentMethods != null) {
            for (SDKSupportedPaymentMethod method : paymentMethods) {
                // Only the first method of the type counts; later methods of the same type are
                // never read.
                if (method.getMethod() == type) {
                    PaymentMethod paymentMethod = method.getPaymentMethod();
                    if (paymentMethod != null && paymentMethod.getFields() != null) {
                        return paymentMethod.getFields();
                    }
                    // A match without fields ends the search, so the result is an empty list even
                    // when a later method of that type has fields.
                    break;
                }
            }
        }
        // A new list each time, not tied to any method, so values put into it are not sent.
        return new ArrayList<>();
    }

    /**
     * The name shown for a method. The card uses the general text of the key (add a new card, pay
     * with a card); other methods use their own translation of the key, then the name the server
     * gave the method, then the general text.
     */
    public static String getPaymentMethodName(SDKSupportedPaymentMethod method, Context context, String key) {
        // The card ignores any translation or name the server gives it.
        if (method.getMethod() == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
            return TranslationsManager.getText(key, context);
        }
        String translation = method.getTranslation(key);
        // A translation equal to the key itself is treated as missing.
        if (translation != null && !translation.isEmpty() && !translation.equals(key)) {
            return translation;
        }
        PaymentMethod paymentMethod = method.getPaymentMethod();
        if (paymentMethod != null && paymentMethod.getName() != null && !paymentMethod.getName().isEmpty()) {
            return paymentMethod.getName();
        }
        return TranslationsManager.getText(key, context);
    }

    /**
     * Logo of a method on the selection screens. The logos carry no text, so one logo serves
     * every language.
     */
    public static int getPaymentMethodOnSelectionLogo(SDKSupportedPaymentMethod.TypeMethod type, String language) {
        // A null type shows the card logo.
        if (type == null) {
            return R.drawable.ecmp_logo_card;
        }
        switch (type) {
            case NETELLER:
                return R.drawable.ecmp_logo_neteller;
            case BIGC:
                return R.drawable.ecmp_logo_bigc;
            case MALAYSIA:
                return R.drawable.ecmp_logo_malaysia;
            case QIWI:
                return R.drawable.ecmp_logo_qiwi;
            case SKRILL_WALLET:
                return R.drawable.ecmp_logo_skrill;
            case YANDEX_MONEY:
                return R.drawable.ecmp_logo_yandex_money;
            case THAILAND:
                return R.drawable.ecmp_logo_thailand;
            case MCASH:
                return R.drawable.ecmp_logo_mcash;
            case BOOST:
                return R.drawable.ecmp_logo_boost;
            case DOKU:
                return R.drawable.ecmp_logo_doku;
            case CREDIT_CARD:
            // CREDIT_CARD and every type without its own case show the card logo, so a new type
            // needs a case here for its own logo.
            default:
                return R.drawable.ecmp_logo_card;
        }
    }
}
