package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Highlight of the chart's current point or of a barrier. A barrier highlight gets the barrier
 * marker instead of the price marker; a candle highlight carries its candle, whose close the price
 * marker is placed at.
 */
public class BaliHighlight extends Highlight {

    private final boolean isBarrier;
    private CandleEntry candleEntry;

    /**
     * A highlight of the current point, not of a barrier.
     */
    public BaliHighlight(float x, float y, int dataSetIndex) {
        this(x, y, dataSetIndex, false);
    }

    public BaliHighlight(float x, float y, int dataSetIndex, boolean isBarrier) {
        super(x, y, dataSetIndex);
        this.isBarrier = isBarrier;
    }

    public boolean isBarrier() {
        return isBarrier;
    }

    /**
     * Null for highlights of the line chart.
     */
    public CandleEntry getCandleEntry() {
        return candleEntry;
    }

    /**
     * Only set for candle highlights; otherwise it stays null.
     */
    public void setCandleEntry(CandleEntry candleEntry) {
        this.candleEntry = candleEntry;
    }
}
