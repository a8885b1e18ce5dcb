package com.weldaza.sdk.entities.status;

import java.util.Locale;

/**
 * HTTP method with which a redirect page (APS page, 3-D Secure page) is opened.
 */
public enum Method {
    GET,
    POST;

    /**
     * The method named by the server ("post", "POST"); anything else, null included, is GET.
     */
    public static Method from(String name) {
        // trim and a Locale.US uppercase make " post" and "Post" count as POST too.
        if (name != null && "POST".equals(name.trim().toUpperCase(Locale.US))) {
            return POST;
        }
        return GET;
    }
}
