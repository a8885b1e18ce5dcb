package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Interface for any chart component that can be turned on/off.
 */
public interface IChartSwitcher {

    public void turnOn();

    public void turnOff();

    public boolean isTurnedOn();


    /**
     * Data sets that stay excluded from what this switcher shows or hides.
     */
    public void addExclude(ILineDataSet exclude);

    public void removeExclude(ILineDataSet exclude);

}
