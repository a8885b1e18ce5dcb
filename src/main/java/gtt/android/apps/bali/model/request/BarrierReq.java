/*
 * Identifies an option type, an asset and a time frame by int ids for a request, built either from
 * the raw ids or from a Triad.
 */
package gtt.android.apps.bali.model.request;

import gtt.android.apps.bali.model.dto.Triad;

public class BarrierReq implements Request
{
    public int option_type_id;
    public int asset_id;
    public int time_frame_id;

    public BarrierReq()
    {
    }

    public BarrierReq(int option_type_id, int asset_id, int time_frame_id)
    {
        this.option_type_id = option_type_id;
        this.asset_id = asset_id;
        this.time_frame_id = time_frame_id;
    }

    public BarrierReq(Triad triad)
    {
        // Each id is read from the Triad's parts, so a null triad or a null part throws
        // NullPointerException before the request is built.
        option_type_id = triad.getOptionType().getId();
        asset_id = triad.getAsset().getId();
        time_frame_id = triad.getTimeFrame().getId();
    }

}
