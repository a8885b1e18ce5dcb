/*
 * Public-field data for a demo bonus: flag, name, currency and amounts.
 */
package gtt.android.apps.bali.model.dto;

public class StaDemoBonusSettings implements Dto {

    public boolean enabled;
    public String name;
    public int currency_id;
    public int sta_amount;
    public int sta_rate;

}
