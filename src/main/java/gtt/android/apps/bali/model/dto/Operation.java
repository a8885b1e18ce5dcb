/*
 * Account operation record whose type_id can be looked up with Dictionary.getOperationType. JSON
 * keys match the field names.
 */
package gtt.android.apps.bali.model.dto;

public class Operation implements Dto {

    public long id;
    public long external_id;
    public long lts;
    public int type_id;
    public long account_id;
    public int sta;
    public int currency_id;
    public double equity;
    public double bonus;
    public String description;
    public int result_sta;
    public double result_equity;
    public double result_bonus;
}
