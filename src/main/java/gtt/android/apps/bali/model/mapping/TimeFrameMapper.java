/*
 * Resolves how many seconds each chart bar should span for a chart type and a display period. A
 * lazily created singleton builds three tables in its constructor: BarSize to seconds, seconds to
 * Period, and, for each chart type, Period to BarSize. getBarSize chains these lookups, so an int
 * period goes seconds to Period to BarSize to seconds.
 */
package gtt.android.apps.bali.model.mapping;

import java.util.HashMap;

public class TimeFrameMapper
{

    /**
     * Chooses which Period-to-BarSize table a lookup uses; initMainMap gives each constant its own
     * table.
     */
    public enum ChartType
    {
        // display time frame -> bar size; examples: _1M -> _1S
        line,
        candle
    }

    /**
     * Display time spans; each one is a key in both chart tables and has an entry in periodMap
     * under its length in seconds.
     */
    public enum Period
    {
        _30S,
        _1M,
        _5M,
        _15M,
        _30M,
        _1H,
        _2H,
        _4H,
        _1D
    }

    /**
     * Bar widths; the enum is private, so callers only ever get the seconds values from
     * barSizeMap.
     */
    private enum BarSize
    {
        _1S,
        _5S,
        _15S,
        _30S,
        _1M,
        _5M,
        _15M,
        _30M,
        _1H,
        _2H,
        _4H,
        _1D
    }

    private static TimeFrameMapper instance;

    /**
     * Chart type to its Period-to-BarSize table, filled by initMainMap.
     */
    private HashMap<ChartType, HashMap<Period, BarSize>> commonMap;

    /**
     * BarSize to its width in seconds.
     */
    private HashMap<BarSize, Integer> barSizeMap;

    /**
     * Period length in seconds to Period; only these nine exact second counts resolve.
     */
    private HashMap<Integer, Period> periodMap;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static TimeFrameMapper $()
    {
        if (instance == null)
        {
            instance = new TimeFrameMapper();
        }
        return instance;
    }

    private TimeFrameMapper()
    {
        commonMap = new HashMap<>();

        barSizeMap = new HashMap<>();
        periodMap = new HashMap<>();

        // All three maps are filled before any lookup can run; their order among themselves does
        // not matter, because none of the init methods reads another map.
        initBarSizeMap();
        initPeriodMap();
        initMainMap();
    }

    /**
     * Turns seconds into a Period first; a value not in periodMap, such as 45, gives null, the
     * chart table then finds no entry for null, and the result is null.
     */
    public Integer getBarSize(ChartType chartType, int period)
    {
        return getBarSize(
                chartType,
                periodMap.get(period)
        );
    }

    /**
     * Example: candle with _1D picks BarSize._2H, and barSizeMap turns that into 7200. A null
     * chartType makes the chained get throw NullPointerException.
     */
    public Integer getBarSize(ChartType chartType, Period period)
    {
        return barSizeMap.get(
                commonMap.get(chartType).get(period)
        );
    }

    private void initMainMap()
    {
        // LineChartTimeFrame
        HashMap<Period, BarSize> lineChart = new HashMap<>();
        commonMap.put(ChartType.line, lineChart);

        // Line charts use finer bars; for _1M the 1-second bars give 60 points.
        lineChart.put(Period._30S, BarSize._1S);
        lineChart.put(Period._1M, BarSize._1S);
        lineChart.put(Period._5M, BarSize._5S);
        lineChart.put(Period._15M, BarSize._15S);
        lineChart.put(Period._30M, BarSize._30S);
        lineChart.put(Period._1H, BarSize._1M);
        lineChart.put(Period._2H, BarSize._1M);
        lineChart.put(Period._4H, BarSize._30M);
        lineChart.put(Period._1D, BarSize._1H);

        // CandleChartTimeFrame
        HashMap<Period, BarSize> candleChart = new HashMap<>();
        commonMap.put(ChartType.candle, candleChart);

        // Candle charts use wider bars than line charts for most periods; here 30 seconds of
        // 5-second bars give 6 candles.
        candleChart.put(Period._30S, BarSize._5S);
        candleChart.put(Period._1M, BarSize._5S);// 12 candles
        candleChart.put(Period._5M, BarSize._30S);
        candleChart.put(Period._15M, BarSize._1M);
        candleChart.put(Period._30M, BarSize._5M);// 6 candles
        candleChart.put(Period._1H, BarSize._5M);
        candleChart.put(Period._2H, BarSize._5M);
        candleChart.put(Period._4H, BarSize._30M);
        candleChart.put(Period._1D, BarSize._2H);
    }

    private void initBarSizeMap()
    {
        // Values are seconds, for example _4H is 4*60*60 = 14400.
        barSizeMap.put(BarSize._1S, 1);
        barSizeMap.put(BarSize._5S, 5);
        barSizeMap.put(BarSize._15S, 15);
        barSizeMap.put(BarSize._30S, 30);
        barSizeMap.put(BarSize._1M, 1 * 60);
        barSizeMap.put(BarSize._5M, 5 * 60);
        barSizeMap.put(BarSize._15M, 15 * 60);
        barSizeMap.put(BarSize._30M, 30 * 60);
        barSizeMap.put(BarSize._1H, 1 * 60 * 60);
        barSizeMap.put(BarSize._2H, 2 * 60 * 60);
        barSizeMap.put(BarSize._4H, 4 * 60 * 60);
        barSizeMap.put(BarSize._1D, 24 * 60 * 60);
    }

    private void initPeriodMap()
    {
        // Keys use seconds, the same unit as barSizeMap values, so a period and a bar size can be
        // compared directly.
        periodMap.put(30, Period._30S);
        periodMap.put(1 * 60, Period._1M);
        periodMap.put(5 * 60, Period._5M);
        periodMap.put(15 * 60, Period._15M);
        periodMap.put(30 * 60, Period._30M);
        periodMap.put(1 * 60 * 60, Period._1H);
        periodMap.put(2 * 60 * 60, Period._2H);
        periodMap.put(4 * 60 * 60, Period._4H);
        periodMap.put(24 * 60 * 60, Period._1D);
    }

}
