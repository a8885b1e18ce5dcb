/*
 * Plain mutable holder of the chart's bar size, period, right offset, increase and decrease
 * colors, and a skip list that starts with two values.
 */
package gtt.android.apps.bali.view.chart;

import java.util.ArrayList;
import java.util.List;

 public class ChartSettings {

    public int barSize;
    public int period;
    public int rightOffset;

    public int increaseColor;
    public int decreaseColor;

    public List<Integer> labelsToSkip = new ArrayList<>();

    ChartSettings() {
        labelsToSkip.add(0, 16);
        labelsToSkip.add(1, 59);
    }
}
