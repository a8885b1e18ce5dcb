/*
 * Holds option type, asset and time frame ids, which are set field by field because the class has
 * no constructor.
 */
package gtt.android.apps.bali.model.request;

public class FavoritesReq implements Request
{
    public int option_type_id;
    public int asset_id;
    public int time_frame_id;

}
