/*
 * Wraps a single ApiError under an error field, as a DTO.
 */
package gtt.android.apps.bali.model.dto.invest_api;

import gtt.android.apps.bali.model.dto.Dto;

public class ApiErrorResponse implements Dto
{
    public ApiError error;
}
