/*
 * Builds a configured indicator builder from one set of common parameters. getBuilder picks
 * calculators by indicator type, wraps them in an indicator object and a DefaultBuilder, feeds it
 * the bar values through transform, and then commonSetup gives the builder styled prototypes for
 * each data set it reports. The two nested enums are the type and chart-style keys read from those
 * parameters.
 */
package gtt.android.apps.bali.view.indicator.chart;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;

import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.view.chart.DefaultBuilder;
import gtt.android.apps.bali.view.indicator.calculations.BollingerBandsCalculator;
import gtt.android.apps.bali.view.indicator.calculations.BollingerBandsIndicator;
import gtt.android.apps.bali.view.indicator.calculations.Calculator;
import gtt.android.apps.bali.view.indicator.calculations.DefaultIndicator;
import gtt.android.apps.bali.view.indicator.calculations.MovingAverageCalculator;
import gtt.android.apps.bali.view.indicator.calculations.ParabolicSARCalculator;
import gtt.android.apps.bali.view.indicator.calculations.ParabolicSARIndicator;
import gtt.android.apps.bali.view.indicator.settings.BollingerBandSettings;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.indicator.settings.DefaultIndicatorSettings;
import gtt.android.apps.bali.view.indicator.settings.ParabolicSARSettings;

import java.util.ArrayList;
import java.util.List;

public class IndicatorChartDataSetBuilderFactory {

    public enum IndicatorType {
        MOVING_AVERAGE,
        BOLLINGER_BANDS,
        PARABOLIC_SAR
    }

    public enum ChartType {
        LINE,
        SCATTER
    }

    /**
     * Each branch runs the same order: narrow the common params to that type's own settings,
     * create the builder, call setup, then commonSetup, which reads getDataSetCount only after
     * setup has run. The builder is returned raw-typed; its settings type matches only the branch
     * that made it.
     */
    public IndicatorChartDataSetBuilder<?> getBuilder(CommonIndicatorParams params,
                                                      List<Bar> values, int init) {
        IndicatorChartDataSetBuilder builder;
        DefaultIndicatorSettings dis;
        DefaultIndicator indicator;
        List<Calculator<?>> calculators;
        // A null params.type throws NullPointerException here; the default label shares the
        // moving-average branch.
        switch (params.type) {
            case BOLLINGER_BANDS:
                BollingerBandSettings bollingerBandSettings = BollingerBandSettings
                        .extractFromCommonParams(params);
                List<Calculator<BollingerBandSettings>> bollingerCalculators = new ArrayList<>();
                // Three calculators, one per band line, added in bottom, middle, top order.
                bollingerCalculators.add(new BollingerBandsCalculator(BollingerBandsCalculator.Line.BOTTOM));
                bollingerCalculators.add(new BollingerBandsCalculator(BollingerBandsCalculator.Line.MIDDLE));
                bollingerCalculators.add(new BollingerBandsCalculator(BollingerBandsCalculator.Line.TOP));
                BollingerBandsIndicator bollingerBandsIndicator = new BollingerBandsIndicator
                        (bollingerCalculators);
                builder = new DefaultBuilder(bollingerBandsIndicator);
                // setup gets the bar values as floats plus the init index passed in by the caller.
                builder.setup(bollingerBandSettings, transform(values), init);
                commonSetup(builder, params);
                break;
            case PARABOLIC_SAR:
                ParabolicSARSettings parabolicSARSettings = ParabolicSARSettings
                        .extractFromCommonParams(params);
                ParabolicSARIndicator parabolicSARIndicator = new ParabolicSARIndicator(
                        new ParabolicSARCalculator()
                );
                builder = new DefaultBuilder(parabolicSARIndicator);
                builder.setup(parabolicSARSettings, transform(values), init);
                commonSetup(builder, params);
                break;
            case MOVING_AVERAGE:
            default:
                dis = DefaultIndicatorSettings.extractFromCommonParams(params);
                calculators = new ArrayList<>();
                calculators.add(new MovingAverageCalculator());
                indicator = new DefaultIndicator(calculators);
                builder = new DefaultBuilder(indicator);
                builder.setup(dis, transform(values), init);
                commonSetup(builder, params);
        }
        return builder;
    }

    /**
     * Adds prototypes to the builder in data-set order, styled from params.
     */
    private void commonSetup(IndicatorChartDataSetBuilder builder,
                             final CommonIndicatorParams params) {
        // A line prototype is added on every pass; with chartType SCATTER a scatter prototype is
        // added first, so a count of 3 gives six prototypes, alternating scatter and line.
        for (int i = 0; i < builder.getDataSetCount(); ++i) {
            ScatterDataSet scatterDataSet;
            switch (params.chartType) {
                case SCATTER:
                    // Built with null entries and an empty label; only color and shape size come
                    // from params.
                    scatterDataSet = new ScatterDataSet(null, "");
                    scatterDataSet.setColor(params.color);
                    scatterDataSet.setScatterShapeSize(params.scatterShapeSize);
                    builder.addChartPrototype(scatterDataSet);
                    break;
            }
            // IndicatorLineDataSet is used so its entries never update the set's min/max bounds;
            // both draw flags come from params, where they are fixed at false.
            LineDataSet lineDataSet = new IndicatorLineDataSet(null, "");
            lineDataSet.setDrawValues(params.drawValues);
            lineDataSet.setDrawCircles(params.drawCircles);
            lineDataSet.setLineWidth(params.lineWidth);
            lineDataSet.setColor(params.color);
            builder.addChartPrototype(lineDataSet);
        }
    }

    /**
     * Copies each bar's value, cast to float, in the same order; an empty list yields an empty
     * list and a null list throws NullPointerException.
     */
    private List<Float> transform(List<Bar> bars) {
        List<Float> values = new ArrayList<>();
        for (Bar bar : bars) {
            values.add((float) bar.value);
        }
        return values;
    }
}
