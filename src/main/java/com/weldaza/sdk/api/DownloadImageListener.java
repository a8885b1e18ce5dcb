package com.weldaza.sdk.api;

import android.graphics.Bitmap;

/**
 * Result of one image download. Either method may be called on a background thread.
 */
public interface DownloadImageListener {

    /**
     * DownloadImageStrategy only calls this with a decoded, non-null bitmap.
     */
    void onImageDownloaded(Bitmap bitmap);

    void onImageDownloadError();
}
