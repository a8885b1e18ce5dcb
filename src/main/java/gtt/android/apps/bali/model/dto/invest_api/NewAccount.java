/*
 * Holds a newly created account's number and its currency id and name, without the status field
 * Account has.
 */
package gtt.android.apps.bali.model.dto.invest_api;

import gtt.android.apps.bali.model.dto.Dto;

public class NewAccount implements Dto
{
    public long number;
    public int currencyId;
    public String currencyName;
}
