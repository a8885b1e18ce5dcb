/*
 * Feeds price bars into an indicator and copies the indicator's latest outputs into chart data
 * sets, one data set per output value. setup has to run first so the indicator is configured and
 * the window size is known. The data sets also have to be registered through addChartPrototype in
 * the same order as the indicator's values, since addEntry pairs them by position. Each bar
 * appends one entry per data set at an x index derived from the bar's timestamp. changeLastBar
 * drops the last entry of every data set before recomputing, so each set stays a sliding window of
 * at most entryCount entries.
 */
package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.utils.TimeUtils;
import gtt.android.apps.bali.view.indicator.calculations.Indicator;
import gtt.android.apps.bali.view.indicator.chart.IndicatorChartDataSetBuilder;

import java.util.ArrayList;
import java.util.List;

/** Default indicator chart data builder.
 * @param <T> Input indicator type.
 */
public class DefaultBuilder<T>
        implements IndicatorChartDataSetBuilder<T> {
    /** List of datasets. **/
    private List<ILineScatterCandleRadarDataSet<Entry>> dataSets =
            new ArrayList<>();

    /** Current timestamp. **/
    private long currentTs;

    /** Max chart size. **/
    private int entryCount;

    /** Inner indicator. **/
    private Indicator<T> indicator;

    public DefaultBuilder(Indicator<T> indicator) {
        this.indicator = indicator;
    }

    @Override
    public List<ILineScatterCandleRadarDataSet<Entry>> getDataSets() {
        return dataSets;
    }

    @Override
    public void addBar(Bar bar) {
        currentTs = bar.ts;
        indicator.addHistoryPoint((float) bar.value);
        addEntry();
    }

    @Override
    public void changeLastBar(Bar bar) {
        // The last entry of each set is dropped first so that re-adding the recomputed entry
        // leaves every set at its previous length.
        for (IDataSet<?> dataSet : dataSets) {
            dataSet.removeLast();
        }

        // Call inner indicator.
        indicator.replaceLastHistoryPoint((float) bar.value);

        // Chart tick update.
        addEntry();
    }

    @Override
    public void setup(T input, List<Float> values, int entryCount) {
        indicator.setup(input, values);
        this.entryCount = entryCount;
    }

    @Override
    public void addBars(List<Bar> bars) {
        for (Bar bar : bars) {
            addBar(bar);
        }
    }

    @Override
    public int getDataSetCount() {
        // The count comes from the indicator, not from the prototypes added so far.
        return indicator.getDataSets().size();
    }

    @Override
    public void addChartPrototype(ILineScatterCandleRadarDataSet<Entry> dataSet) {
        dataSets.add(dataSet);
    }

    /** Add data entry. **/
    private void addEntry() {
        int index = 0;
        for (Float value : indicator.getLastValues()) {
            Entry dataEntry = new Entry();
            dataEntry.setX(TimeUtils.getIndexByTs(currentTs));
            dataEntry.setY(value);
            // The ArrayList get throws IndexOutOfBoundsException if the indicator yields more
            // values than prototypes were registered.
            dataSets.get(index).addEntry(dataEntry);

            // Remove first entry.
            if (dataSets.get(index).getEntryCount() > entryCount) {
                // With entryCount 100, adding the 101st entry removes the oldest one, so the set
                // holds 100 again.
                dataSets.get(index).removeFirst();
            }
            index++;
        }
    }
}
