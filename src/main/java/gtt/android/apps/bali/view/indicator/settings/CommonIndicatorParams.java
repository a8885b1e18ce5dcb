/*
 * Flat, mutable holder of every option any indicator may need; the factory reads type and
 * chartType to pick a builder and style, and each settings class copies out its own subset.
 */
package gtt.android.apps.bali.view.indicator.settings;

import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory.ChartType;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilderFactory.IndicatorType;

public class CommonIndicatorParams {
    public int basisCount;
    public String nameKey;
    public IndicatorType type;
    public int coefficient;
    public int color;
    /**
     * Both flags are final and false, so indicator lines never draw values or circles.
     */
    public final boolean drawValues = false;
    public final boolean drawCircles = false;
    public int lineWidth = 1;
    public float maxAlpha;
    public float minAlpha;
    public float step;
    public ChartType chartType = ChartType.LINE;
    public float scatterShapeSize = 5;
}
