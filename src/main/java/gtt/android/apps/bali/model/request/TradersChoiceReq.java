/*
 * Holds option type, asset and time frame ids, built either from the raw ids or from a Triad; it
 * has the same shape as BarrierReq.
 */
package gtt.android.apps.bali.model.request;

import gtt.android.apps.bali.model.dto.Triad;

public class TradersChoiceReq implements Request
{
    public int option_type_id;
    public int asset_id;
    public int time_frame_id;

    public TradersChoiceReq()
    {
    }

    public TradersChoiceReq(int option_type_id, int asset_id, int time_frame_id)
    {
        this.option_type_id = option_type_id;
        this.asset_id = asset_id;
        this.time_frame_id = time_frame_id;
    }

    public TradersChoiceReq(Triad triad)
    {
        // Reads each id through the Triad's getters, so a null triad or a null part throws
        // NullPointerException.
        option_type_id = triad.getOptionType().getId();
        asset_id = triad.getAsset().getId();
        time_frame_id = triad.getTimeFrame().getId();
    }

}
