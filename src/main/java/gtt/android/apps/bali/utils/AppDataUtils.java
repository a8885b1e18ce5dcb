/*
 * Static helpers that collect app and device facts: package version name and code, locale, model,
 * Android id, advertising id, OS release and fixed app identifiers. Package lookups go through
 * getPackageInfo, which returns null on failure; its callers turn that into "" or 0. getUserAgent
 * combines several of these values into one header-style string.
 */
package gtt.android.apps.bali.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

public class AppDataUtils {

    private static final String APP = "gtt.android";
    private static final String APP_NAME = "ru.alrevo.fix-contracts";
    private static final String DEVICE_PLATFORM = "android";

    private static final String TAG = AppDataUtils.class.getSimpleName();

    private AppDataUtils() {
    }


    /**
     * Returns "" when the package info lookup fails.
     */
    public static String getVersion(Context context) {

        PackageInfo pInfo = getPackageInfo(context);

        return pInfo == null ? "" : pInfo.versionName;
    }

    public static String getDeviceLocale() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getVendorId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null, with a logged warning, when Play services is missing, needs repair, or the
     * lookup hits an I/O error. The call blocks, which is why StatisticsStoreHelper runs it on the
     * IO scheduler.
     */
    public static String getAdvertisingId(Context context) {

        String advertisingId = null;

        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Log.w(TAG, "Can not get AdvertisingId: " + e.getMessage());
        }

        return advertisingId;
    }

    public static int getVersionCode(Context context) {

        PackageInfo pInfo = getPackageInfo(context);

        return pInfo == null ? 0 : pInfo.versionCode;
    }

    /**
     * Looks up this app's own package with no extra flags; returns null if the package manager
     * does not know the name.
     */
    public static PackageInfo getPackageInfo(Context context) {

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e.getMessage());
        }

        return pInfo;
    }


    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Example: version "1.2", release "9", model "Pixel", language "en" and code 12 give
     * "gtt.android/1.2 (Android OS 9, Pixel, en, Build/12)". A failed package lookup gives "" for
     * the version and 0 for the code.
     */
    public static String getUserAgent(Context context) {
        String version = getVersion(context);
        String operatingSystem = "Android OS";
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String language = Locale.getDefault().getLanguage();

        String androidApp = getApp();

        return androidApp + "/" + version + " (" + operatingSystem + " " + osVersion + ", " + model + ", " + language +
                ", " + "Build/" + getVersionCode(context) + ")";
    }


    public static String getApp() {
        return APP;
    }

    public static String getAppName() {
        return APP_NAME;
    }

    public static String getDevicePlatform() {
        return DEVICE_PLATFORM;
    }
}
