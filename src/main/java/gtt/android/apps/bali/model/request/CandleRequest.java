/*
 * Reuses the asset id, bar size and limit fields of RatesHistoryReq unchanged, under a separate
 * request type.
 */
package gtt.android.apps.bali.model.request;

public class CandleRequest extends RatesHistoryReq implements Request
{

    public CandleRequest(int asset_id, int bar_size, int limit)
    {
        super(asset_id, bar_size, limit);
    }

}
