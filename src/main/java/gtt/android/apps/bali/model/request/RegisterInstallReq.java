/*
 * Describes an app installation with device, locale, version, timezone and identifier strings. The
 * five-argument constructor fills five of the thirteen fields, and the rest are set directly.
 */
package gtt.android.apps.bali.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson skips null fields when serializing, so any field left unset is left out of the JSON
 * rather than sent as null.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RegisterInstallReq implements Request
{
    public String applicationName;
    public String devicePlatform;
    public String deviceLocale;
    public String pushLocale;
    public String deviceName;
    public String deviceToken;
    public String idfa;
    public String timezone;
    public String appVersion;
    public String platformVersion;
    public String vendorId;
    public String advertisingId;
    public String appsFlyerId;

    public RegisterInstallReq()
    {
    }

    public RegisterInstallReq(String applicationName, String devicePlatform,
            String deviceLocale, String pushLocale, String deviceName)
    {
        this.applicationName = applicationName;
        this.devicePlatform = devicePlatform;
        this.deviceLocale = deviceLocale;
        this.pushLocale = pushLocale;
        this.deviceName = deviceName;
    }

}
