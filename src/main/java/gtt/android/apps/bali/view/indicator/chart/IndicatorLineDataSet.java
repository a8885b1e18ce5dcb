/*
 * Line data set whose three min/max hooks have empty bodies, so entries added to it never update
 * the bounds the base LineDataSet keeps for its values.
 */
package gtt.android.apps.bali.view.indicator.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class IndicatorLineDataSet extends LineDataSet{

    public IndicatorLineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected void calcMinMax(Entry e) {}

    @Override
    protected void calcMinMaxX(Entry e) {}

    @Override
    protected void calcMinMaxY(Entry e) {}
}
