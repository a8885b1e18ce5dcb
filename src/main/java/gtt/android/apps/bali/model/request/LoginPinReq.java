/*
 * Carries a pin, a device token and an app installation id for a login request; the constructor
 * stores each as given.
 */
package gtt.android.apps.bali.model.request;

public class LoginPinReq implements Request
{
    public String pin;
    public String deviceToken;
    public String appInstallationId;

    public LoginPinReq()
    {
    }

    public LoginPinReq(String pin, String deviceToken, String appInstallationId)
    {
        this.pin = pin;
        this.deviceToken = deviceToken;
        this.appInstallationId = appInstallationId;
    }

}
