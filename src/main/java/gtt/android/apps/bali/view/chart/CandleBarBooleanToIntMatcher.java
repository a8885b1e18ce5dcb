/*
 * Converts in both directions between a chart type plus a candle-as-bar flag and a single combined
 * type number. Each factory fills both sides of the mapping from whichever side it is given.
 */
package gtt.android.apps.bali.view.chart;

public class CandleBarBooleanToIntMatcher {

    private int chartType;
    private boolean candleIsBar;

    private int matchedChartType;

    private CandleBarBooleanToIntMatcher(int chartType, boolean candleIsBar) {
        this.chartType = chartType;
        this.candleIsBar = candleIsBar;
        match(chartType, candleIsBar);
    }

    private CandleBarBooleanToIntMatcher(int matchedChartType) {
        this.matchedChartType = matchedChartType;
        match(matchedChartType);
    }

    public static CandleBarBooleanToIntMatcher getInstance(int chartType, boolean candleIsBar) {
        return new CandleBarBooleanToIntMatcher(chartType, candleIsBar);
    }

    public static CandleBarBooleanToIntMatcher getInstance(int matchedChartType) {
        return new CandleBarBooleanToIntMatcher(matchedChartType);
    }

    // candle type 0 shown as bars maps to type 2
    private void match(int chartType, boolean candleIsBar) {
        // Any other pair keeps its type. For example, (1, true) gives 1, so the bar flag is
        // dropped.
        if (chartType == 0 && candleIsBar) {
            this.matchedChartType = 2;
        } else {
            this.matchedChartType = chartType;
        }
    }

    /**
     * Reverse mapping: 2 gives type 0 with candleIsBar true, and any other number passes through
     * as the type with candleIsBar false. As a result, getInstance(0, true) and getInstance(2)
     * agree.
     */
    private void match(int chartType) {
        if (chartType == 2) {
            this.chartType = 0;
        } else {
            this.chartType = chartType;
        }
        this.candleIsBar = (chartType == 2) ? true:false;
    }

    public boolean getCandleIsBar() {
        return candleIsBar;
    }

    public int getChartType() {
        return chartType;
    }


    public int getMatchedChartType() {
        return matchedChartType;
    }
}
