/*
 * Carries a single name string for the request.
 */
package gtt.android.apps.bali.model.request;

public class StaDemoBonusSettingsRequest implements Request
{
    public String name;

    public StaDemoBonusSettingsRequest(String name)
    {
        this.name = name;
    }

}
