package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Tells where the fill of a barrier line ends: TOP fills up to the top of the chart, BOTTOM down to
 * its bottom, and CUSTOM to the value given with {@link #setPosition(float)} (the other barrier of
 * a range).
 */
public class BaliFillFormatter implements IFillFormatter {

    public enum FillType {
        CUSTOM,
        TOP,
        BOTTOM
    }

    private final FillType type;
    /**
     * 0 until setPosition is called.
     */
    private float position;

    public BaliFillFormatter(FillType type) {
        this.type = type;
    }

    public FillType getType() {
        return type;
    }

    /**
     * The y value a CUSTOM fill reaches to; the other types ignore it.
     */
    public void setPosition(float position) {
        this.position = position;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        switch (type) {
            case TOP:
                // Read at each call, so TOP and BOTTOM follow the chart's bounds as it rescales.
                return dataProvider.getYChartMax();
            case BOTTOM:
                return dataProvider.getYChartMin();
            case CUSTOM:
            default:
                return position;
        }
    }
}
