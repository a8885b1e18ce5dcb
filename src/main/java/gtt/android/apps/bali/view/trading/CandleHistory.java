/*
 * Requests candle history for a triad. It takes the bar size for the triad's timeframe period from
 * TimeFrameMapper's candle table, or the timeframe's own bar size when the table has none. It then
 * sends a request for 200 candles of the triad's asset to the loader. The loader is held weakly,
 * so once it has been collected, get sends nothing.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.mapping.TimeFrameMapper;
import gtt.android.apps.bali.model.request.CandleRequest;

import java.lang.ref.WeakReference;

public class CandleHistory implements IRateHistory {
    public static final int CANDLE_HISTORY_LIMIT = 200;

    private WeakReference<HistoryLoader> presenter;

    public CandleHistory(WeakReference<HistoryLoader> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void get(Triad triad) {
        Integer candleFeedPeriod = TimeFrameMapper.$()
                .getBarSize(
                                TimeFrameMapper.ChartType.candle,
                                triad
                                        .getTimeFrame()
                                        .getPeriod()
                );
        if(candleFeedPeriod == null)
            candleFeedPeriod = triad
                    .getTimeFrame()
                    .getBar_size();

        if ( presenter.get() != null ) {
            presenter.get().getCandleRequest(
                    new CandleRequest(
                            triad.getAsset().getId(),
                            candleFeedPeriod,
                            CANDLE_HISTORY_LIMIT
                    )
            );
        }
    }
}
