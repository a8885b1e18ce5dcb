/*
 * Removes a chart data object's data sets when turned off and puts them back when turned on; any
 * set registered as an exclude stays in place throughout. It starts on, and takes a snapshot of
 * the sets at construction and again at each turnOff, so turnOn restores the sets that were
 * present when it was last turned off.
 */
package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartSwitcher<T extends IDataSet<?>> implements IChartSwitcher {

    protected List<T> sets;
    protected boolean turnedOn = true;
    protected ChartData<T> data;

    private ArrayList<IDataSet> excludes = new ArrayList<>();

    ChartSwitcher(ChartData<T> data) {
        this.data = data;
        saveDataSets();
    }

    @Override
    public void turnOn() {
        // Calling turnOn while already on does nothing, so a second call does not add the sets
        // again.
        if (turnedOn) return;
        for (T set : sets) {
            if (!checkExcludes(set)) {
                data.addDataSet(set);
            }
        }
        turnedOn = true;
    }

    @Override
    public void turnOff() {
        if (!turnedOn) return;
        saveDataSets();
        for (T set : sets) {
            if (!checkExcludes(set)) {
                data.removeDataSet(set);
            }
        }
        turnedOn = false;
    }

    @Override
    public boolean isTurnedOn() {
        return turnedOn;
    }

    @Override
    public void addExclude(ILineDataSet dataSet) {
        excludes.add(dataSet);
    }

    @Override
    public void removeExclude(ILineDataSet dataSet) {
        // Removes one occurrence, so a set added twice stays excluded until it is removed twice.
        excludes.remove(dataSet);
    }

    private boolean checkExcludes(IDataSet dataSet) {
        for (IDataSet ex : excludes) {
            // Matches by identity, not by equals.
            if (ex == dataSet) return true;
        }

        return false;
    }

    protected void saveDataSets() {
        sets = new ArrayList<>();
        for (T set : data.getDataSets()) {
            sets.add(set);
        }
    }
}
