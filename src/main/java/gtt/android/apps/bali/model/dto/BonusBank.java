/*
 * Bonus bank data with fallbacks for the series size and the displayed digits.
 */
package gtt.android.apps.bali.model.dto;

public class BonusBank implements Dto {
    public static final int MAX_VALUE = 999;
    public static int DEFAULT_SERIES_SIZE = 5;

    public long id;
    public double amount;
    public int series_size;
    public String state;

    public int getSeriesSize() {
        // Zero or negative sizes fall back to DEFAULT_SERIES_SIZE.
        return series_size > 0 ? series_size : DEFAULT_SERIES_SIZE;
    }

    public int[] getDigits() {
        int n = (int) amount;
        // Truncates amount, e.g. 57.9 gives 57 and so {0,5,7}. Values outside 1 to 999 give
        // {0,0,0}.
        return (n > 0 && n <= MAX_VALUE) ? new int[] {n / 100, (n / 10) % 10, n % 10} : new int[] {0, 0, 0};
    }
}
