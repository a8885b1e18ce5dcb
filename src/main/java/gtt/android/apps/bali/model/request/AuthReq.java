/*
 * Bundles a token, an AppClient description and an instance id into one request; the no-argument
 * constructor leaves all three null.
 */
package gtt.android.apps.bali.model.request;

public class AuthReq implements Request
{
    public String token;
    public AppClient client;
    public String instance_id;

    public AuthReq()
    {
    }

    public AuthReq(String token, AppClient client, String instance_id)
    {
        this.token = token;
        this.client = client;
        this.instance_id = instance_id;
    }

}
