/*
 * Sends install data, AppsFlyer conversion data and the Firebase token to the MOBSTAT API through
 * MobstatInteractor. registerStartApp builds an InstallRequest on the io scheduler, posts it as
 * JSON, then checks preferences for conversion data saved by ConversionListenerImpl. Each request
 * keeps its own Disposable, and preference flags record what was sent.
 */
package ru.alrevo.analytics.mobstat

import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import ru.alrevo.AppConfig
import ru.alrevo.common.injection.safeDispose
import ru.alrevo.common.log.Log
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxWrap

class MobstatPresenter(private val interactor: MobstatInteractor,
                       private val appConfig: AppConfig,
                       private val prefRepo: PreferenceRepository,
                       private val gson: Gson) {

    /**
     * All three start as already-disposed placeholders, so safeDispose and isDisposed work before
     * any request has run.
     */
    private var regInstallIdDisposable: Disposable = Disposables.disposed()
    private var regInstallConversionDisposable: Disposable = Disposables.disposed()
    private var regFirebaseDisposable: Disposable = Disposables.disposed()

    fun registerStartApp() {
        if (appConfig.appInstallationId == null) {
            Log.e(this, "Can't register starting application event, because appInstallationId is NULL")
            return
        }

        // Drops an install request still in flight from an earlier call before the reference is
        // replaced.
        safeDispose(regInstallIdDisposable)
        regInstallIdDisposable = getRequest()
                .flatMap { interactor.registerInstall(appConfig.appInstallationId!!, gson.toJson(it)) }
                .subscribe({
                    Log.d(this, "Install registered successfully")
                    safeDispose(regInstallIdDisposable)
                }, { e ->
                    Log.e(this, e)
                })
        // Runs right after subscribing, not after the install succeeds, so both requests can be in
        // flight together; its appInstallationId!! relies on the null check above.
        checkConversionData()
    }

    private fun checkConversionData() {
        // Sends only when ConversionListenerImpl has stored the flag and that flag is false; with
        // no stored flag nothing is sent.
        if (prefRepo.has("appsflyer_conversation_send_state") && conversionWasNotSent()) {
            val conversionData = prefRepo.restore("appsflyer_conversation_request", Map::class.java)
            val json = gson.toJson(conversionData)
            safeDispose(regInstallConversionDisposable)
            regInstallConversionDisposable = rxWrap(interactor.registerInstallConversion(appConfig.appInstallationId!!, json))
                    .subscribe({
                        Log.d(this, "checkConversionData was sent")
                        // Clears the payload and sets the flag to true so later starts skip
                        // sending until a new conversion callback resets it to false.
                        prefRepo.remove("appsflyer_conversation_send_state")
                        prefRepo.remove("appsflyer_conversation_request")
                        prefRepo.save("appsflyer_conversation_send_state", true)
                        safeDispose(regInstallConversionDisposable)
                    }, {
                        Log.e(this, "Conversion failed: " + it.message)
                    })
        }
    }

    private fun conversionWasNotSent(): Boolean {
        // A missing value reads as false; a stored false returns true, a stored true returns
        // false.
        return !prefRepo.restore("appsflyer_conversation_send_state", Boolean::class.java, false)!!
    }

    fun registerFirebaseToken() {
        if (appConfig.appInstallationId == null || appConfig.firebaseToken == null) {
            Log.e(this, "Can't register firebase token, because appInstallationId or firebaseToken is NULL")
            return
        }
        regFirebaseDisposable = rxWrap(interactor.registerFirebaseToken(appConfig.appInstallationId!!, appConfig.firebaseToken!!))
                .subscribe({
                    prefRepo.save("firebase_token_sent", true)
                    if (!regFirebaseDisposable.isDisposed)
                        regFirebaseDisposable.dispose()
                }, { e ->
                    Log.e(this, "Register firebasePushToken failed: " + e.message)
                })
    }

    private fun getRequest(): Observable<InstallRequest> {
        // defer delays createRequest until subscription, so the AppConfig reads, including the
        // advertising and vendor ID calls, run on the io thread instead of the caller's.
        return Observable.defer(object : Callable<Observable<InstallRequest>> {
            override fun call(): Observable<InstallRequest> {
                return Observable.just(createRequest())
            }
        })
                .subscribeOn(Schedulers.io())
    }

    /**
     * deviceLocale receives the display language of the device locale, not a locale tag.
     */
    private fun createRequest(): InstallRequest {
        val result = InstallRequest()
        with(result) {
            advertisingId = appConfig.initAngGetAdvertId()
            applicationName = appConfig.appName
            appsFlyerId = appConfig.appsFlyerId
            appVersion = appConfig.versionName
            deviceLocale = appConfig.localeDevice.displayLanguage
            deviceName = appConfig.deviceName
            devicePlatform = appConfig.devicePlatform
            deviceToken = appConfig.firebaseToken
            platformVersion = appConfig.platformVersion
            pushLocale = appConfig.localeApp
            timezone = appConfig.timezone
            vendorId = appConfig.initAngGetVendorId()
        }
        return result
    }

}
