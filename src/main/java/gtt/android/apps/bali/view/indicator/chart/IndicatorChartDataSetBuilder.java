/*
 * Contract for turning indicator settings and a stream of bars into chart data sets: setup takes
 * the settings, starting values and an index, then bars are appended or the last one replaced, and
 * prototypes shape the output sets.
 */
package gtt.android.apps.bali.view.indicator.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import gtt.android.apps.bali.model.dto.Bar;

import java.util.List;

public interface IndicatorChartDataSetBuilder<T> {
    void setup(T indicatorSettings, List<Float> values, int initIndex);

    void addBar(Bar bar);

    void addBars(List<Bar> bars);

    List<ILineScatterCandleRadarDataSet<Entry>> getDataSets();

    int getDataSetCount();

    void addChartPrototype(ILineScatterCandleRadarDataSet<Entry> dataSet);

    void changeLastBar(Bar bar);
}
