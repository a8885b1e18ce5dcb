/*
 * Holds string constants used as analytics tags; the class cannot be instantiated.
 */
package gtt.android.apps.bali.analytics;

public class TrackingTags {

    public static String HISTORY = "Report";
    public static String OPEN_OPTIONS = "Open options";
    public static String TRADING = "Trading";

    private TrackingTags() {}
}
