/*
 * Public-field record of account, session, trade group and currency ids.
 */
package gtt.android.apps.bali.model.dto;

public class UserInfo implements Dto {

    public long account_id;
    public long session_id;
    public int trade_group_id;
    public int currency_id;

}
