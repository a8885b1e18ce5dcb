/*
 * Formats every chart value label through FormatUtils at a fixed precision of five, whatever
 * entry, data set or view port it is drawn for.
 */
package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import gtt.android.apps.bali.utils.FormatUtils;

/**
 * Value formatter for charts.
 */
public class ChartValueFormatter implements IValueFormatter {

    protected final static int PRECISION = 5;

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // The same precision applies to all data sets, because dataSetIndex is never consulted.
        return FormatUtils.number(value, PRECISION);
    }
}
