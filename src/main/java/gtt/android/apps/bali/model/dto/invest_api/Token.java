/*
 * Holds a single token string; unlike its sibling types it does not implement Dto.
 */
package gtt.android.apps.bali.model.dto.invest_api;

public class Token
{
    public String token;
}
