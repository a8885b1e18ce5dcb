package gtt.android.apps.bali.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's locale: the device language when the app serves it, English otherwise. Server paths,
 * requests and resources all use this one language.
 */
public class LocaleUtils {

    private static final String DEFAULT_LANG = "en";

    /**
     * Languages the site and the server texts are served in.
     */
    private static final List<String> SUPPORTED_LANGS = Arrays.asList("en", "ru", "id", "fa", "zh");

    /**
     * Java still reports Indonesian by its old code "in".
     */
    private static final String LEGACY_ID = "in";
    private static final String ID = "id";

    private static final String ZH = "zh";
    private static final String WEB_ZH_HANS = "zh-hans";

    private static final String TIMER_PATTERN = "HH:mm:ss";

    private LocaleUtils() {}

    /**
     * Language code of the app's locale, e.g. "ru"; used in server paths and requests.
     */
    public static String getLocale() {
        String lang = Locale.getDefault().getLanguage();
        // Map the legacy code before the check, or an Indonesian device would fall back to
        // English.
        if (LEGACY_ID.equals(lang)) {
            lang = ID;
        }
        // Any language not in the list gives English.
        return SUPPORTED_LANGS.contains(lang) ? lang : DEFAULT_LANG;
    }

    /**
     * The app's locale as a language tag, e.g. "ru-RU"; the country is kept only while the device
     * language is the app's one.
     */
    public static String getLocaleString() {
        return getAppLocale().toLanguageTag();
    }

    /**
     * The language as the web site names it: simplified Chinese is "zh-hans".
     */
    public static String getDefaultLangForWeb() {
        String lang = getLocale();
        return ZH.equals(lang) ? WEB_ZH_HANS : lang;
    }

    /**
     * The locale the given context's resources are configured with.
     */
    public static Locale getCurrentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, the first of the configured locales is the primary one.
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * A context whose resources use the app's locale, for attachBaseContext.
     */
    public static Context getLocaleContextWrapper(Context context) {
        Locale locale = getAppLocale();
        // Works on a copy, so the context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Formats a duration in milliseconds as hours, minutes and seconds, e.g. 3723000 gives
     * "01:02:03". A new formatter each call, as SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getTimeFormatter() {
        SimpleDateFormat format = new SimpleDateFormat(TIMER_PATTERN, getAppLocale());
        // UTC so a duration gets no zone offset: in UTC+3, 0 ms would print "03:00:00". HH wraps
        // at 24 hours, so 90000000 ms (25 h) gives "01:00:00".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static Locale getAppLocale() {
        Locale device = Locale.getDefault();
        String lang = getLocale();
        // Keeps country and variant only when the language matches, e.g. ru-RU stays ru-RU; a
        // de-DE device gives plain "en".
        if (lang.equals(device.getLanguage()) || (ID.equals(lang) && LEGACY_ID.equals(device.getLanguage()))) {
            return device;
        }
        return new Locale(lang);
    }
}
