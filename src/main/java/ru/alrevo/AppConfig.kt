/*
 * Collects device, app and identity values for the SDK and keeps the lasting ones in a
 * PreferenceRepository. Construction fills the device fields from Build, the package info and the
 * default time zone, and holds only a weak reference to the application context.
 * attachPrefRepository then restores or generates the installation id, client token and install
 * time, and reloads cached tokens. Vendor and advertising ids are fetched on demand. A value
 * fetched before a repository is attached is queued and written once one is attached.
 */
package ru.alrevo

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import ru.alrevo.common.injection.components.packageInfo
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.stringOf

class AppConfig(context: Context) {

    /**
     * Weak reference to the application context, so a long-lived config does not pin it. Once it
     * is cleared, context lookups receive null instead of a context.
     */
    private val refAppContext: WeakReference<Context>

    /**
     * Runs before the property initializers declared below it, so appsFlyerId can already read
     * refAppContext.
     */
    init {
        refAppContext = WeakReference(context.applicationContext)
    }


    /** Приложение в debug режиме */
    companion object {
        /**
         * Static copy of the instance flag. It stays false until the instance setter runs, because
         * the instance's initial true does not pass through the setter.
         */
        var isDebug = false
    }


    /**
     * Идентификтаор клиента из настроек телефона
     */
    private var vendorId: String? = null

    /**
     * Рекламный идентификтаор Гугла
     */
    private var advertisingId: String? = null


    private var prefs: PreferenceRepository? = null

    /**
     * The repository is stored before readVars, so ids fetched from now on are saved directly
     * instead of queued.
     */
    internal fun attachPrefRepository(prefRepo: PreferenceRepository) {
        this.prefs = prefRepo
        readVars(prefRepo)
    }


    /**
     * Уникальный идентификатор клиента, в первую очередь ид устройства.
     * Сохраняется между сессиями. Обнуляется только при переустановке приложения
     * Если ид еще не было установлено, генерит новый и сохраняет в базу
     */
    var appInstallationId: String? = null

    var clientToken: String? = null

    lateinit var appName: String

    lateinit var localeDevice: Locale

    lateinit var localeApp: String

    var chatApplicationId: String = ""

    /**
     * -1 means not yet known. readVars replaces only -1, so a null here is left as is.
     */
    var installTime: Long? = -1


    internal val deviceName = Build.MODEL

    internal val devicePlatform = "android"

    internal val platformVersion = Build.VERSION.RELEASE

    var mobileAppId: Int = -1

    /**
     * Название версии приложения из AndroidManifest
     */
    internal val versionName: String = packageInfo(context, "-1") { it.versionName }

    /**
     * Билд код приложения из AndroidManifest
     */
    internal val versionCode: String = packageInfo(context, "-1") { stringOf(it.versionCode) }

    internal val timezone: String = TimeZone.getDefault().id

    var firebaseToken: String? = null

    internal val appsFlyerId: String? = refAppContext.get()?.let { AppsFlyerLib.getInstance().getAppsFlyerUID(it) }


    /** Флаг определяющий использовать ли дебаг */
    var isDebug: Boolean = true
        set(b) {
            // Written to the companion as well, so code without an AppConfig instance can read the
            // current flag.
            Companion.isDebug = b
            field = b
        }


    /** ################### INIT ################### */

    private fun readVars(prefs: PreferenceRepository) {

        // Each persistent id is filled only while still null, so a value set before attaching
        // survives. A missing key gets a fresh random UUID that is saved at once, giving the same
        // id on every later launch until the preferences are wiped.
        if (appInstallationId == null) {
            if (prefs.has("appinstallationid")) {
                appInstallationId = prefs.restore("appinstallationid", String::class.java)
            } else {
                appInstallationId = UUID.randomUUID().toString()
                prefs.save("appinstallationid", appInstallationId)
            }
        }

        if (clientToken == null) {
            if (prefs.has("client_token")) {
                clientToken = prefs.restore("client_token", String::class.java)
            } else {
                clientToken = UUID.randomUUID().toString()
                prefs.save("client_token", clientToken)
            }
        }

        // With no saved key, the current time becomes the install time, so the first attach fixes
        // it. A stored value is read with -1 as fallback.
        if (installTime != null && installTime == -1L) {
            if (prefs.has("install_time")) {
                installTime = prefs.restore("install_time", Long::class.java, -1)
            } else {
                installTime = System.currentTimeMillis()
                prefs.save("install_time", installTime)
            }
        }

        // These are cached-only values: when absent from prefs they stay null and nothing is
        // generated here.
        if (firebaseToken == null && prefs.has("firebase_token"))
            firebaseToken = prefs.restore("firebase_token", String::class.java)

        if (vendorId == null && prefs.has("vendor_id"))
            vendorId = prefs.restore("vendor_id", String::class.java)

        if (advertisingId == null && prefs.has("advert_id"))
            advertisingId = prefs.restore("advert_id", String::class.java)

        // Runs after restoring, so queued ids from early lookups are saved and replace any older
        // stored copies.
        flushLazyVars(prefs)
    }

    /**
     * Получение идентификтаора клиента из настроек телефона
     */
    internal fun initAngGetVendorId(): String? {
        // A cached value skips the lookup. A null result is not cached, so later calls try again.
        if (this.vendorId != null) return vendorId
        try {
            this.vendorId = Settings.Secure.getString(refAppContext.get()?.contentResolver, Settings.Secure.ANDROID_ID)
            vendorId?.let { addLazyVar("vendor_id", it) }
            return vendorId
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Получение рекламного идентификтора
     */
    internal fun initAngGetAdvertId(): String? {
        // The Play services call blocks, so this belongs off the main thread. Any failure is
        // logged and returns null without caching.
        if (this.advertisingId != null) return this.advertisingId
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(refAppContext.get())
            this.advertisingId = adInfo?.id
            this.advertisingId?.let { addLazyVar("advert_id", it) }
            return this.advertisingId
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    /**
     * Insertion-ordered, so flushed keys are saved in the order they were fetched.
     */
    private val lazyVars = LinkedHashMap<String, String>()

    private fun addLazyVar(key: String, value: String) {
        // Queues only while no repository is attached; once one is, the value goes straight to it.
        if (this.prefs == null) lazyVars[key] = value
        prefs?.save(key, value)
    }

    private fun flushLazyVars(prefRepo: PreferenceRepository) {
        for ((k, v) in lazyVars) prefRepo.save(k, v)
        lazyVars.clear()
    }

}
