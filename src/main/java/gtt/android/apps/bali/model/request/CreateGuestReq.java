/*
 * Carries a single language string; the no-argument constructor leaves it null.
 */
package gtt.android.apps.bali.model.request;

public class CreateGuestReq implements Request
{
    public String lang;

    public CreateGuestReq()
    {
    }

    public CreateGuestReq(String lang)
    {
        this.lang = lang;
    }

}
