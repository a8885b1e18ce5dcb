/*
 * Keeps a price history and a parallel list of Bar copies for indicators, and cuts windows from
 * them. modifyRatesHistoryReq widens a request by ADDITIONAL_RATES_COUNT entries, and
 * extractCurrentHistory drops that many leading entries again. newBar and changeLastBar update
 * only the indicator list.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.ValueProvider;
import gtt.android.apps.bali.model.request.RatesHistoryReq;

import java.util.ArrayList;
import java.util.List;

public class HistoryRepository<T extends ValueProvider> {
    private List<Bar> historyForIndicator = new ArrayList<>();
    private List<T> history;
    private static final int ADDITIONAL_RATES_COUNT = 350;

    public HistoryRepository(List<T> history) {
        this.history = history;
        for (final T el : history) {
            historyForIndicator.add(new Bar(el.getValue(), el.getTs()));
        }
    }

    public static RatesHistoryReq modifyRatesHistoryReq(RatesHistoryReq req) {
        // Mutates the same request and returns it. A limit of 1000 becomes 1350.
        req.limit = req.limit + ADDITIONAL_RATES_COUNT;
        return req;
    }

    public List<Bar> extractCurrentHistoryForIndicator(int timeframeSize) {
        List<Bar> chartHistory = new ArrayList<>();
        // Takes the last timeframeSize bars. A size above the list length makes the start
        // negative, and get then throws.
        for (int i = historyForIndicator.size() - timeframeSize; i < historyForIndicator.size(); i++) {
            chartHistory.add(historyForIndicator.get(i));
        }
        return chartHistory;
    }

    public List<T> extractCurrentHistory() {
        List<T> chartHistory = new ArrayList<>();
        // With 1350 entries this returns indices 350 to 1349, which is 1000 items. With 350 or
        // fewer entries it returns an empty list.
        for (int i = ADDITIONAL_RATES_COUNT; i < history.size(); i++) {
            chartHistory.add(history.get(i));
        }
        return chartHistory;
    }

    public List<T> extractCurrentHistory(int timeframeSize) {
        List<T> chartHistory = new ArrayList<>();
        for (int i = history.size() - timeframeSize; i < history.size(); i++) {
            chartHistory.add(history.get(i));
        }
        return chartHistory;
    }

    public List<Bar> extractBasisHistory(int indicatorSize) {
        List<Bar> chartHistory = new ArrayList<>();
        // Returns the indicatorSize bars just before index 350. For 14 that is indices 336 to 349.
        int start = ADDITIONAL_RATES_COUNT - indicatorSize;
        int stop = ADDITIONAL_RATES_COUNT;
        for (int count = start; count < stop; count++) {
            chartHistory.add(historyForIndicator.get(count));
        }
        return chartHistory;
    }

    /**
     * Get base data for chart
     * @param currentTimeFrame must be some INTEGER
     * @param timeFrameSize must be some INTEGER
     * @return base valued chart data
     */
    public List<Bar> extractBasisHistory(int currentTimeFrame, int timeFrameSize) {
        List<Bar> chartHistory = new ArrayList<>();
        // Returns timeFrameSize + 1 bars that end right before the last currentTimeFrame bars.
        // With 1350 bars, 1000 and 14 give indices 335 to 349.
        int start = (historyForIndicator.size() - currentTimeFrame) - timeFrameSize - 1;
        int stop = historyForIndicator.size() - currentTimeFrame;
        for (int i = start; i < stop; i++) {
            chartHistory.add(historyForIndicator.get(i));
        }
        return chartHistory;
    }

    public void newBar(long ts) {
        // An empty history has no last bar to repeat or change.
        if (history.isEmpty()) return;
        // While both lists are the same length, this index is the last indicator bar. Its value is
        // repeated at the new timestamp, and removing the first bar keeps the length fixed.
        Bar newBar = new Bar(historyForIndicator.get(history.size() - 1).value, ts);
        historyForIndicator.add(newBar);
        historyForIndicator.remove(0);
    }

    public void changeLastBar(double newValue) {
        if (history.isEmpty()) return;
        // The value is changed in place, so lists already returned by the extract methods see the
        // change too.
        historyForIndicator.get(history.size() - 1).value = newValue;
    }
}
