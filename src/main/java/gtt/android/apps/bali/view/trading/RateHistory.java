/*
 * Requests rate history for a triad. It builds a RatesHistoryReq from the asset id, the
 * timeframe's bar size and a limit of 1000, and passes it to the loader. Unlike CandleHistory, it
 * holds its loader strongly.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.request.RatesHistoryReq;

public class RateHistory implements IRateHistory{
    public static final int RATES_HISTORY_LIMIT = 1000;
    private final int RATE_HISTORY_LIMIT = 72;

    private HistoryLoader presenter;

    public RateHistory(HistoryLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public void get(Triad triad) {
        RatesHistoryReq req = new RatesHistoryReq(
                triad.getAsset().getId(),
                triad.getTimeFrame().getBar_size(),
                RATES_HISTORY_LIMIT
        );
        presenter.getRatesHistory(req);

    }
}
