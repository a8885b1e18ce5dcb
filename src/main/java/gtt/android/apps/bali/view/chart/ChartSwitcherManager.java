package gtt.android.apps.bali.view.chart;

import com.github.mikephil.charting.data.CandleDataSet;

import java.util.List;

/** Manager which switches between charts by turning one {@link IChartSwitcher}
 * on and all others off.
 *
 * When a candle data set is attached, the candle chart gets an extra step:
 * going forward from it first shows the candles as bars,
 * going back from the next chart first shows the candles again.
 */
public class ChartSwitcherManager {
    /**
     * The bar flag value the candle chart starts from; the candle step toggles between it and its
     * negation.
     */
    private boolean initialCandleIsBarFlag = false;

    private CandleDataSet candleDataSet;
    private int candleTypeIndex;

    private List<IChartSwitcher> switchers;
    private int current;

    /**
     * Turns every switcher off before turning on the starting one, so exactly one chart is on
     * after construction.
     */
    public ChartSwitcherManager(List<IChartSwitcher> switchers, int current) {
        this.switchers = switchers;
        this.current = current;
        turnOfAll();
        turnOnChart(current);
    }

    public void next() {
        if (switchCandleToBar("next")) return;
        current++;
        if (current == switchers.size()) {
            current = 0;
            // Wrapping forward resets the candle view to its initial style, when there is one.
            if (candleDataSet != null) candleDataSet.setShowCandleBar(initialCandleIsBarFlag);
        }
        turnOfAll();
        turnOnChart(current);
    }

    public void prev() {
        if (switchCandleToBar("prev")) return;
        current--;
        if (current < 0) {
            current = switchers.size() - 1;
            // Wrapping backward lands on the last chart, which is left shown in the bar style.
            if (candleDataSet != null) candleDataSet.setShowCandleBar(!initialCandleIsBarFlag);
        }
        turnOfAll();
        turnOnChart(current);
    }

    public void turnOnChart(int index) {
        switchers.get(index).turnOn();
    }

    private void turnOfAll() {
        for (IChartSwitcher sw : switchers)
            sw.turnOff();
    }

    /**
     * Returns true when this call only toggled the candle style, so the caller must not change the
     * index; direction is compared as the literal "next" or "prev".
     */
    private boolean switchCandleToBar(String direction) {
        if (candleDataSet == null) return false;

        boolean switched = false;
        if (direction.equals("next")) {
            // on the candle chart, show it as bars before moving on
            if (current == candleTypeIndex && candleDataSet.getShowCandleBar() == initialCandleIsBarFlag) {
                candleDataSet.setShowCandleBar(!initialCandleIsBarFlag);
                switched = true;
            }
        } else if (direction.equals("prev")) {
            // going back to the candle chart while it is shown as bars
            if (current == candleTypeIndex + 1 && candleDataSet.getShowCandleBar() != initialCandleIsBarFlag) {
                candleDataSet.setShowCandleBar(initialCandleIsBarFlag);
                switched = true;
            }
        }
        return switched;
    }

    public int getActiveChart() {
        return current;
    }

    /**
     * Until this is called the candle data set is null, so no extra candle step happens.
     */
    public void adaptCandleToBar(int candleTypeIndex, CandleDataSet candleDataSet) {
        this.candleTypeIndex = candleTypeIndex;
        this.candleDataSet = candleDataSet;
    }
}
