/*
 * Carries a login, a password and an installation id; the constructor's installationId argument is
 * stored in appInstallationId.
 */
package gtt.android.apps.bali.model.request;

public class LoginReq implements Request
{
    public String login;
    public String password;
    public String appInstallationId;

    public LoginReq()
    {
    }

    public LoginReq(String login, String password, String installationId)
    {
        this.login = login;
        this.password = password;
        this.appInstallationId = installationId;
    }

}
