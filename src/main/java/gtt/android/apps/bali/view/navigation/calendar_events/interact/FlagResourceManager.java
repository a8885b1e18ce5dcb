package gtt.android.apps.bali.view.navigation.calendar_events.interact;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Utility class for loading country flags
 */
public class FlagResourceManager {

    /**
     * Returned instead of a real id when no flag exists; getIdentifier returns 0 for a missing
     * resource, and a negative value can never be a valid id.
     */
    public static final int EMPTY_FLAG_IMAGE = -3;

    /**
     * Looks up the drawable resource id of the country flag,
     * using the country of the given locale.
     * @param context aplication context, which used for resources loading purposes.
     * @param locale country infoormation about flag.
     * @return drawable resource id of the flag, or {@link #EMPTY_FLAG_IMAGE} if none exists.
     */
    public static int flag(Context context, Locale locale) {
        // Locale.getCountry() is empty for a language-only locale, which yields EMPTY_FLAG_IMAGE
        // below.
        return flag(context, locale.getCountry().toLowerCase());
    }

    /**
     * Looks up the drawable resource id of the country flag,
     * using the string value of the country code.
     * @param context aplication context, which used for resources loading purposes.
     * @param country country information about flag.
     * @return drawable resource id of the flag, or {@link #EMPTY_FLAG_IMAGE} if none exists.
     */
    public static int flag(Context context, String country) {
        // Covers both null and "" so the name built below never becomes "flag_null" or "flag_".
        if (TextUtils.isEmpty(country)) {
            return EMPTY_FLAG_IMAGE;
        }
        // Codes longer than three characters are cut to their first three, e.g. "usa1" looks up
        // "flag_usa".
        if (country.length() > 3) {
            country = country.substring(0, 3);
        }

        String flag = "flag_" + country.toLowerCase();
        int id =  context.getResources().getIdentifier(flag, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so only a positive id counts as
        // found.
        if (id > 0){
            return id;
        } else {
            return EMPTY_FLAG_IMAGE;
        }
    }

}
