package com.weldaza.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.weldaza.sdk.ECMPActivity;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about the host app and the device, gathered once when a payment is started
 * (ECMPActivity.buildIntent) and sent with the init request so the server knows where the
 * payment comes from. No identifiers of the device or the user are collected.
 */
public class AppData {

    private static AppData instance;

    private final JsonObject data = new JsonObject();

    private AppData(Context context) {
        // Using the application context keeps an Activity out of the static instance. The given
        // context is used when there is no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        data.addProperty("sdk_version", ECMPActivity.SDK_VERSION);
        data.addProperty("app_package", app.getPackageName());
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            data.addProperty("app_version", info.versionName);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // When the package can't be read, app_version is still sent, as an empty string.
            data.addProperty("app_version", "");
        }
        data.addProperty("os", "android");
        data.addProperty("os_version", Build.VERSION.RELEASE);
        data.addProperty("api_level", Build.VERSION.SDK_INT);
        data.addProperty("manufacturer", Build.MANUFACTURER);
        data.addProperty("model", Build.MODEL);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        data.addProperty("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        data.addProperty("locale", Locale.getDefault().toString());
        data.addProperty("timezone", TimeZone.getDefault().getID());
    }

    /**
     * Gathers the data again, so it matches the current app state.
     */
    public static synchronized void initInstance(Context context) {
        // Each call builds a new object, so the values match the current app state.
        instance = new AppData(context);
    }

    /**
     * The data gathered by initInstance, or null when no payment was started through buildIntent.
     */
    public static synchronized AppData getInstance() {
        // Stays null until initInstance has run.
        return instance;
    }

    public JsonObject toJson() {
        // Returns a deep copy, so callers can't change the stored data.
        return data.deepCopy();
    }
}
