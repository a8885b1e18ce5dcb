/*
 * Formats numbers, money and percentages as display strings. It uses DecimalFormat instances
 * cached per digit count in three SparseArrays. The number and fixed formatters truncate extra
 * digits, while marker formatting rounds half-even. Money prepends a currency symbol taken from a
 * small numeric-code table.
 */
package gtt.android.apps.bali.utils;

import android.util.SparseArray;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatUtils {

    /**
     * Each cache is keyed by fraction-digit count and belongs to one formatter style, so the same
     * count maps to differently configured formatters in each cache.
     */
    private static final SparseArray<NumberFormat> numberFormatCache = new SparseArray<>();

    private static final SparseArray<NumberFormat> fixedNumberFormatCache = new SparseArray<>();

    private static final SparseArray<NumberFormat> markerNumberFormatCache = new SparseArray<>();

    /**
     * These constants are built during class initialization, which runs in textual order. They
     * depend on the cache fields above already existing; moving them above those fields would make
     * the getters hit a null cache.
     */
    private static final NumberFormat FORMATTER = getNumberFormatter(2);

    private static final NumberFormat FIXED_FORMATTER = getFixedNumberFormatter(2);

    private static final NumberFormat FORMATTER_PERCENT = getNumberFormatter(0);

    private FormatUtils() {
    }


    /**
     * Formats with up to two decimals, truncated, and with grouping from the default locale:
     * 1234.567 gives "1,234.56" in an English locale, and 2.0 gives "2".
     */
    public static String number(double value) {
        return FORMATTER.format(value);
    }

    public static String number(double value, int decimals) {
        return getNumberFormatter(decimals).format(value);
    }

    /**
     * Always shows exactly the given number of decimals, truncating: fixedNumber(1.999, 2) gives
     * "1.99" and fixedNumber(3, 2) gives "3.00".
     */
    public static String fixedNumber(double value, int decimals) {
        return getFixedNumberFormatter(decimals).format(value);
    }

    /**
     * Rounds half-even to exactly fractionDigits: with 0 digits, 2.5 gives "2" and 3.5 gives "4".
     */
    public static String markerNumber(double value, int fractionDigits) {
        return getMarkerNumberFormatter(fractionDigits).format(value);
    }

    /**
     * A code missing from getUnitByCurrency gives no symbol, so the result is just the number.
     */
    public static String money(double value, int currCode) {
        String unit = getUnitByCurrency(currCode);
        return unit + FORMATTER.format(value);
    }

    public static String fixedMoney(double value, int currCode) {
        String unit = getUnitByCurrency(currCode);
        return unit + FIXED_FORMATTER.format(value);
    }

    /**
     * Uses zero decimals, so 45 gives "45%".
     */
    public static String percent(int value) {
        return FORMATTER_PERCENT.format(value) + "%";
    }

    public static String intNumber(int value) {
        return "" + value;
    }

    public static String longNumber(long value) {
        return "" + value;
    }

    /**
     * Returns the cached formatter for this digit count and creates it on first request. Later
     * calls with the same count share that instance.
     */
    private static NumberFormat getNumberFormatter(int decimals) {
        NumberFormat formatter = numberFormatCache.get(decimals);
        if (formatter != null) {
            return formatter;
        }
        formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(decimals);
        formatter.setRoundingMode(RoundingMode.DOWN);
        numberFormatCache.put(decimals, formatter);
        return formatter;
    }

    private static NumberFormat getFixedNumberFormatter(int decimals) {
        NumberFormat formatter = fixedNumberFormatCache.get(decimals);
        if (formatter != null) {
            return formatter;
        }
        formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(decimals);
        formatter.setMaximumFractionDigits(decimals);
        formatter.setRoundingMode(RoundingMode.DOWN);
        fixedNumberFormatCache.put(decimals, formatter);
        return formatter;
    }

    private static NumberFormat getMarkerNumberFormatter(int fractionDigits) {
        NumberFormat formatter = markerNumberFormatCache.get(fractionDigits);
        if (formatter != null) {
            return formatter;
        }
        formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(fractionDigits);
        formatter.setMaximumFractionDigits(fractionDigits);
        formatter.setRoundingMode(RoundingMode.HALF_EVEN);
        markerNumberFormatCache.put(fractionDigits, formatter);
        return formatter;
    }

    /**
     * Maps the three codes handled here to their symbols; any other code gives an empty string.
     */
    public static String getUnitByCurrency(int currencyCode) {
        switch (currencyCode) {
            case 840:
                return "$";
            case 978:
                return "€";
            case 643:
                return "₽";
        }

        return "";
    }
}
