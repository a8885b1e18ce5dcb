/*
 * Loads typefaces from the app's assets by name and keeps them in a static map, so each font file
 * is read once per process. Callers choose a font by name, by the integer id of a TextTypefaces
 * constant, or take the light default.
 */
package gtt.android.apps.bali.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontUtils {

    public static String FONT_LIGHT = "Roboto-Light";
    public static String FONT_REGULAR = "Roboto-Regular";
    public static String FONT_BOLD = "Roboto-Bold";
    public static String FONT_THIN = "Roboto-Thin";
    public static String FONT_CONDENSED_BOLD = "RobotoCondensed-Bold";

    /**
     * Keyed by font name. The shown code only adds entries and never removes them.
     */
    private static HashMap<String, Typeface> cache = new HashMap<>();

    public enum TextTypefaces {
        LIGHT(0), REGULAR(1), CONDENSED_BOLD(2), BOLD(3), THIN(4);

        private final int id;

        TextTypefaces(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }


    /**
     * Reads assets/fonts/<name>.ttf on first use, so "Roboto-Bold" loads fonts/Roboto-Bold.ttf.
     * Later calls with the same name return the cached Typeface.
     */
    public static Typeface getFont(Context context, String name) {

        if (cache.containsKey(name)) {
            return cache.get(name);
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
        cache.put(name, typeface);

        return typeface;
    }

    public static Typeface getFont(Context context) {
        return getFont(context, FONT_LIGHT);
    }

    public static Typeface getFont(Context context, int fontID) {
        return getFont(context, getTypefaceById(fontID));
    }

    /**
     * Maps an id to a font name. LIGHT's id 0 and any unknown id both fall through to
     * Roboto-Light.
     */
    private static String getTypefaceById(int fontId) {
        if (fontId == TextTypefaces.CONDENSED_BOLD.getValue()) {
            return FONT_CONDENSED_BOLD;
        } else if (fontId == TextTypefaces.REGULAR.getValue()) {
            return FONT_REGULAR;
        } else if (fontId == TextTypefaces.BOLD.getValue()) {
            return FONT_BOLD;
        } else if (fontId == TextTypefaces.THIN.getValue()) {
            return FONT_THIN;
        } else {
            return FONT_LIGHT;
        }
    }

    public static Typeface getThinFont(Context context) {
        return getFont(context, FONT_THIN);
    }
}
