package com.weldaza.sdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.weldaza.sdk.components.EcmpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Picks how an image (bank logo, QR code, barcode) is fetched: from the in-process cache when it
 * was loaded before, otherwise over HTTP in the background. The listener is called on the
 * caller's thread for a cached image and on a network thread otherwise.
 */
public class DownloadImageStrategy {

    /**
     * Images already loaded in this process, by address; bank logos are asked for several times.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);

    /**
     * One client is shared by all downloads, so connections and threads are reused. Connect and
     * read each time out after 30 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public DownloadImageStrategy() {
    }

    public DownloadImageService getDownloadImageService(final DownloadImageListener listener) {
        return new DownloadImageService() {
            @Override
            public void load(String url) {
                // LruCache.get throws on a null key. A null url therefore skips the cache and
                // reaches download, which reports the error.
                Bitmap cached = url != null ? CACHE.get(url) : null;
                if (cached != null) {
                    listener.onImageDownloaded(cached);
                } else {
                    download(url, listener);
                }
            }
        };
    }

    private static void download(final String url, final DownloadImageListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            // null, empty or not an http(s) address
            EcmpUtils.logError("image url " + url + ": " + e.getMessage());
            listener.onImageDownloadError();
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This runs on the OkHttp thread, so the listener is called there too.
                EcmpUtils.logError("image " + url + ": " + e.getMessage());
                listener.onImageDownloadError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                // The try closes the body even when decoding fails, which releases the connection.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        bitmap = BitmapFactory.decodeStream(body.byteStream());
                    }
                } catch (RuntimeException e) {
                    // A decoding exception is treated like an undecodable image.
                    bitmap = null;
                }
                if (bitmap == null) {
                    listener.onImageDownloadError();
                } else {
                    // Only decoded images are cached, so a failed address is tried again next
                    // time. The cache holds at most 64 entries, counted by entry.
                    CACHE.put(url, bitmap);
                    listener.onImageDownloaded(bitmap);
                }
            }
        });
    }
}
