/*
 * Carries only an asset id, the same field as RateLastReq but as a separate type.
 */
package gtt.android.apps.bali.model.request;

public class RatesReq implements Request
{
    public int asset_id;

    public RatesReq()
    {
    }

    public RatesReq(int asset_id)
    {
        this.asset_id = asset_id;
    }

}
