/*
 * Carries an error code string and an attempts count as one DTO.
 */
package gtt.android.apps.bali.model.dto.invest_api;

import gtt.android.apps.bali.model.dto.Dto;

public class ApiError implements Dto
{
    public String code;
    public int attempts;
}
