/*
 * Holds every field of an option purchase, from the ids, direction and two forecasts to the
 * percents, amount and rate; it has no constructor, so each field is set directly.
 */
package gtt.android.apps.bali.model.request;

public class OptionBuyReq implements Request
{
    public int option_type_id;
    public int asset_id;
    public int time_frame_id;
    public long client_lts;
    public int direction_id;
    public double forecast1;
    public double forecast2;
    public int parity_percent;
    public int win_percent;
    public int loss_percent;
    public double amount;
    public double rate_value;
    public long rate_lts;

}
