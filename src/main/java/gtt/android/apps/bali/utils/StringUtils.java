/*
 * Joins strings with the separator placed only between items: concat(", ", "a", "b") gives "a, b",
 * and no items give "".
 */
package gtt.android.apps.bali.utils;

public class StringUtils {

    private StringUtils() {
    }

    public static String concat(String glue, String... array) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < array.length; ++i) {
            sb.append(array[i]);
            if (i+1 < array.length) {
                sb.append(glue);
            }
        }
        return sb.toString();
    }
}
