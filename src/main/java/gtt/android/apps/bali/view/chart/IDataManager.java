/*
 * Declares how a chart's data source is driven: settings, rate ticks with an append-or-replace
 * choice, history, the active data set, the x range, the entry count, the chart switcher, the
 * highlight and reset.
 */
package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import gtt.android.apps.bali.model.dto.Dto;
import gtt.android.apps.bali.model.dto.RatePair;

import java.util.List;

public interface IDataManager {

    void updateData();

    void set(ChartSettings settings);

    ChartSettings getSettings();

    int getEntryCount();

    boolean updateData(RatePair rate, boolean isReplace);

    boolean tryToSetHistory(List<? extends Dto> meta);

    int getBarCurrentTs();

    IBarLineScatterCandleBubbleDataSet<?> getActiveDataSet();

    IChartSwitcher getSwitcher();

    void reset();

    float[] getXMinMax();

    /* Highlight */
    BaliHighlight getHighlight();
}
