/*
 * Carries only an asset id; the no-argument constructor leaves it at 0.
 */
package gtt.android.apps.bali.model.request;

public class RateLastReq implements Request
{
    public int asset_id;

    public RateLastReq()
    {
    }

    public RateLastReq(int asset_id)
    {
        this.asset_id = asset_id;
    }

}
