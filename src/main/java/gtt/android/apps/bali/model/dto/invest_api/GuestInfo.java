/*
 * Pairs a long guest account id with a token string as a DTO.
 */
package gtt.android.apps.bali.model.dto.invest_api;

import gtt.android.apps.bali.model.dto.Dto;

public class GuestInfo implements Dto
{
    public long account_id;
    public String token;
}
