/*
 * Holds an asset id, a bar size and a limit, and is the base class that CandleRequest extends
 * without changes.
 */
package gtt.android.apps.bali.model.request;

public class RatesHistoryReq implements Request
{
    public int asset_id;
    public int bar_size;
    public int limit;

    public RatesHistoryReq(int asset_id, int bar_size, int limit)
    {
        this.asset_id = asset_id;
        this.bar_size = bar_size;
        this.limit = limit;
    }

}
