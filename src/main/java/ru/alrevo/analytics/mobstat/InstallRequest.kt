/*
 * Holds the install data that MobstatPresenter fills from AppConfig and serializes with Gson, so
 * these property names become the JSON keys sent to the MOBSTAT API. Every field is nullable and
 * starts as null.
 */
package ru.alrevo.analytics.mobstat

/**
 * MOBSTAT API request object
 */
class InstallRequest() {

    var idfa: String? = null
    var timezone: String? = null
    var applicationName: String? = null
    var devicePlatform: String? = null
    var platformVersion: String? = null
    var deviceLocale: String? = null
    var pushLocale: String? = null
    var appVersion: String? = null
    var deviceName: String? = null
    // Appsflyer ID
    var appsFlyerId: String? = null
    // Google advertising ID
    var advertisingId: String? = null
    var vendorId: String? = null
    var deviceToken: String? = null        //fcm token

    /**
     * Sets five fields and stores appLocale in pushLocale; all other fields stay null.
     */
    constructor(applicationName: String, devicePlatform: String, deviceLocale: String, appLocale: String, deviceName: String) : this() {
        this.applicationName = applicationName
        this.devicePlatform = devicePlatform
        this.deviceLocale = deviceLocale
        this.pushLocale = appLocale
        this.deviceName = deviceName
    }

}
