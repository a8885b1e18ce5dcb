/*
 * Receives history requests, as raw rates or as candles.
 */
package gtt.android.apps.bali.view.trading;

import gtt.android.apps.bali.model.request.CandleRequest;
import gtt.android.apps.bali.model.request.RatesHistoryReq;

public interface HistoryLoader {
    void getRatesHistory(RatesHistoryReq req);
    void getCandleRequest(CandleRequest req);
}
