/*
 * One favorite, made of an option type, asset and time frame id.
 */
package gtt.android.apps.bali.model.dto;

public class Favorite implements Dto {

    public int option_type_id;
    public int asset_id;
    public int time_frame_id;

}
