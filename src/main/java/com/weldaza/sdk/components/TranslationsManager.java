package com.weldaza.sdk.components;

import android.content.Context;

import com.weldaza.sdk.ECMPAdditionalFieldEnums;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Texts of the SDK screens. The server sends them with the signature validation: one dictionary
 * for the screens and one per APS method. A text the server did not send falls back to the
 * English text bundled with the SDK (string resource "ecmp_" + key, "ecmp_aps_" + key for the
 * method texts), and finally to the key itself.
 */
public class TranslationsManager {

    private static final String DEFAULT_TEXT_PREFIX = "ecmp_";
    private static final String DEFAULT_APS_TEXT_PREFIX = "ecmp_aps_";
    /**
     * Keys outside lowercase letters, digits and underscores skip the resource lookup and fall
     * back to the key itself.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9_]+");

    private static TranslationsManager instance;

    private static String language;

    private HashMap<String, String> languageDict = new HashMap<>();
    private List<TranslationAPS> translationsAPS = new ArrayList<>();

    private TranslationsManager() {
    }

    public static synchronized TranslationsManager getInstance() {
        if (instance == null) {
            instance = new TranslationsManager();
        }
        return instance;
    }

    /**
     * The screen texts of the session; null clears them.
     */
    public synchronized void setLanguageDict(HashMap<String, String> languageDict) {
        // The map is kept as given, not copied, so later changes the caller makes to it show up in
        // the texts.
        this.languageDict = languageDict != null ? languageDict : new HashMap<String, String>();
    }

    /**
     * The texts of each APS method of the session.
     */
    public synchronized void setTranslationsAPS(List<TranslationAPS> translationsAPS) {
        this.translationsAPS = translationsAPS != null ? translationsAPS : new ArrayList<TranslationAPS>();
    }

    /**
     * The language the host asked for; null or empty uses the device language.
     */
    public static synchronized void setLanguage(String languageCode, Context context) {
        // A null or blank code uses the device language as it is at this call. A later change of
        // the device language is not followed.
        if (languageCode == null || languageCode.trim().isEmpty()) {
            language = Locale.getDefault().getLanguage();
        } else {
            // Lowercasing with Locale.US keeps the result independent of the device locale, e.g. "
            // EN " becomes "en".
            language = languageCode.trim().toLowerCase(Locale.US);
        }
    }

    public static synchronized String getLanguage(Context context) {
        // Before setLanguage runs, each call follows the current device language.
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    /**
     * The screen text for the key: the server's, else the bundled one, else the key.
     */
    public static String getText(String key, Context context) {
        if (key == null) {
            return "";
        }
        String text;
        synchronized (TranslationsManager.class) {
            text = getInstance().languageDict.get(key);
        }
        // An empty text from the server counts as missing.
        if (text != null && !text.isEmpty()) {
            return text;
        }
        String bundled = getBundledText(DEFAULT_TEXT_PREFIX, key, context);
        return bundled != null ? bundled : key;
    }

    /**
     * The text of an APS method for the key: the method's own, else the bundled one (string
     * resource "ecmp_aps_" + key), else the key itself.
     */
    public static String getTextAPS(SDKSupportedPaymentMethod.TypeMethod method, String key, Context context) {
        if (key == null) {
            return "";
        }
        List<TranslationAPS> translations;
        synchronized (TranslationsManager.class) {
            translations = getInstance().translationsAPS;
        }
        // The first entry of the method's type decides the result. Later entries of the same type
        // are never read.
        for (TranslationAPS translation : translations) {
            if (translation.getType() == method) {
                String text = translation.getTranslation(key);
                // A text that only repeats its key counts as missing, so the bundled text is
                // tried.
                if (text != null && !text.isEmpty() && !text.equals(key)) {
                    return text;
                }
                break;
            }
        }
        String bundled = getBundledText(DEFAULT_APS_TEXT_PREFIX, key, context);
        return bundled != null ? bundled : key;
    }

    /**
     * The text of the APS method the field type belongs to (QIWI, DOKU or NETELLER fields); the
     * key itself for other fields.
     */
    public static String getTextAPS(ECMPAdditionalFieldEnums.AdditionalFieldType type, String key, Context context) {
        return getTextAPS(getMethodForFieldType(type), key, context);
    }

    /**
     * Null and other field types map to UNKNOWN. Unless an UNKNOWN entry exists, this gives the
     * bundled text or the key.
     */
    private static SDKSupportedPaymentMethod.TypeMethod getMethodForFieldType(ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        if (type == null) {
            return SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;
        }
        switch (type) {
            case qiwi_account_number:
                return SDKSupportedPaymentMethod.TypeMethod.QIWI;
            case doku_customer_email:
            case doku_customer_first_name:
                return SDKSupportedPaymentMethod.TypeMethod.DOKU;
            case neteller_account_number:
            case neteller_security_code:
                return SDKSupportedPaymentMethod.TypeMethod.NETELLER;
            default:
                return SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;
        }
    }

    private static String getBundledText(String prefix, String key, Context context) {
        // A null context gives no bundled text, so callers return the key.
        if (context == null || !KEY_PATTERN.matcher(key).matches()) {
            return null;
        }
        // Looks up a string resource in the context's package; getIdentifier gives 0 when there is
        // none. E.g. key "title_3ds" looks for "ecmp_title_3ds".
        int id = context.getResources().getIdentifier(prefix + key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }
}
