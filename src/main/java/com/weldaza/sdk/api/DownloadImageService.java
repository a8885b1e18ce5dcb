package com.weldaza.sdk.api;

/**
 * Loads one image and reports to the listener it was made with.
 */
public interface DownloadImageService {

    /**
     * In DownloadImageStrategy, a null or malformed url reports an error instead of throwing.
     */
    void load(String url);
}
