/*
 * An up and a down value for one option type, time frame and asset, stamped with lts.
 */
package gtt.android.apps.bali.model.dto;

public class Barrier implements Dto {
    public int option_type_id;
    public int time_frame_id;
    public int asset_id;
    public long lts;
    public double up;
    public double down;
}
