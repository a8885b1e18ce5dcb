package com.weldaza.sdk.entities.init;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weldaza.sdk.api.DownloadImageListener;
import com.weldaza.sdk.api.DownloadImageStrategy;
import com.google.gson.annotations.SerializedName;

import java.lang.ref.WeakReference;

/**
 * A bank of a bank-list method (Malaysia, Thailand), from "banks" of a payment method: its id
 * (sent with the payment), name and logo address. The logo is fetched ahead (preloadData) and
 * shown in the row the list gives it (setupLogo).
 */
public class Bank {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String logo;

    /**
     * transient keeps these out of Gson parsing, so only id, name and logo come from the server.
     */
    private transient Bitmap logoBitmap;
    private transient boolean loading;
    private transient WeakReference<ImageView> waitingView;

    public Bank() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts fetching the logo unless it is here already or on its way. A failed fetch may be
     * tried again by a later call.
     */
    public synchronized void preloadData() {
        if (logoBitmap != null || loading || logo == null || logo.isEmpty()) {
            return;
        }
        // Set before the download starts, so a call made meanwhile returns at once instead of
        // fetching twice.
        loading = true;
        new DownloadImageStrategy().getDownloadImageService(new DownloadImageListener() {
            @Override
            public void onImageDownloaded(Bitmap bitmap) {
                ImageView view;
                // State is read and cleared under the lock, but the view is touched only after the
                // lock is released.
                synchronized (Bank.this) {
                    logoBitmap = bitmap;
                    loading = false;
                    view = waitingView != null ? waitingView.get() : null;
                    waitingView = null;
                }
                if (view != null) {
                    // showIn goes through view.post, so the bitmap is set on the view's UI thread
                    // whichever thread calls back.
                    showIn(view, bitmap);
                }
            }

            @Override
            public void onImageDownloadError() {
                synchronized (Bank.this) {
                    // Only the flag is cleared. waitingView stays, so a later preloadData that
                    // succeeds still fills that view.
                    loading = false;
                }
            }
        }).load(logo);
    }

    /**
     * Shows the logo in the view now when it is loaded, or once it arrives; until then the view
     * keeps what it shows (the method's default logo).
     */
    public void setupLogo(ImageView view) {
        Bitmap bitmap;
        synchronized (this) {
            bitmap = logoBitmap;
            if (bitmap == null) {
                // Only the latest view waits; an earlier one is replaced. The WeakReference does
                // not keep a discarded view alive.
                waitingView = new WeakReference<>(view);
            }
        }
        if (bitmap != null) {
            // Set directly, so setupLogo must be called on the UI thread.
            view.setImageBitmap(bitmap);
        } else {
            preloadData();
        }
    }

    private static void showIn(final ImageView view, final Bitmap bitmap) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
