package com.weldaza.sdk.components.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The device's last known position, taken when a payment is started (ECMPActivity.buildIntent)
 * and sent with the init request for the server's fraud checks. Nothing is read unless the host
 * app holds a location permission; no location updates are requested.
 */
public class LocationUtils {

    /**
     * Replaced by each initInstance call; the position is read once per call and never refreshed.
     */
    private static LocationUtils instance;

    /**
     * Fixed at construction; null without a location permission or without any known fix.
     */
    private final Location location;

    private LocationUtils(Context context) {
        // The application context keeps the static instance from holding an activity; the given
        // context is used only when it has none.
        location = lastKnownLocation(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Reads the providers on the calling thread.
     */
    public static synchronized void initInstance(Context context) {
        instance = new LocationUtils(context);
    }

    /**
     * The instance made by initInstance, or null when none was made.
     */
    public static synchronized LocationUtils getInstance() {
        return instance;
    }

    /**
     * {"latitude", "longitude", "accuracy", "time"} of the position, or null when none is known.
     */
    public JsonObject toJson() {
        if (location == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("latitude", location.getLatitude());
        json.addProperty("longitude", location.getLongitude());
        json.addProperty("accuracy", location.getAccuracy());
        json.addProperty("time", location.getTime());
        return json;
    }

    /**
     * The newest fix of the enabled providers the permissions allow.
     */
    private static Location lastKnownLocation(Context context) {
        boolean fine = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                // GPS needs the fine permission; other providers are tried with coarse alone, and
                // a SecurityException from any of them drops the whole result.
                if (LocationManager.GPS_PROVIDER.equals(provider) && !fine) {
                    continue;
                }
                Location candidate = manager.getLastKnownLocation(provider);
                // Newest by fix time, not by accuracy.
                if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                    best = candidate;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private static boolean hasPermission(Context context, String permission) {
        // checkSelfPermission exists from API 23; below it, checkCallingOrSelfPermission answers
        // for this app's own process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
