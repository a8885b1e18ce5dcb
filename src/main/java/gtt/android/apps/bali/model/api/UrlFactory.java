package gtt.android.apps.bali.model.api;

/**
 * Base URL of the invest API. The host is read from the setting "bali.api.url"; the API version is
 * appended as a path segment, and the result ends with a slash so relative endpoint paths resolve
 * under it.
 */
public class UrlFactory {

    private static final String API_VERSION = "v1";

    private UrlFactory() {}

    public static String getBackApiUrlWithVersion() {
        String host = System.getProperty("bali.api.url", "https://api.service.example");
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + "/" + API_VERSION + "/";
    }
}
