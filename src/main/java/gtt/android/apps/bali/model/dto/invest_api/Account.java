/*
 * Holds one investment account's number, currency id and name, plus a status string; the two
 * public constants give the status values "disable" and "enable".
 */
package gtt.android.apps.bali.model.dto.invest_api;

import gtt.android.apps.bali.model.dto.Dto;

public class Account implements Dto
{
    public static final String STATE_DISABLE = "disable";
    public static final String STATE_ENABLE = "enable";

    public long number;
    public int currencyId;
    public String currencyName;

    public String status;
}
