/*
 * Builds and holds one SDK object. The nested Builder takes the configs, sets up the HTTP client
 * and the dependency graph, and injects fields. It then registers the Firebase token and updates
 * domains. The lazily created managers share the injected preference repository, so they must be
 * fetched only after build. enableFabric and enableLog return the SDK for chaining, and enableLog
 * adds the crash handler only if enableFabric(true) ran before it.
 */
package ru.alrevo

import android.app.Activity
import android.content.Context

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers

import io.fabric.sdk.android.Fabric

import javax.inject.Inject

import okhttp3.Interceptor

import ru.alrevo.analytics.mobstat.MobstatPresenter
import ru.alrevo.analytics.mobstat.network.MobstatNetConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.common.crash_handler.SdkEventCrashHandler as SdkFabricCrashHandler
import ru.alrevo.common.incomingAction.SdkActionHandler
import ru.alrevo.common.log.Log
import ru.alrevo.common.log.LogHandler
import ru.alrevo.common.log.SdkLogger
import ru.alrevo.common.log.profiling.SdkLogProfiler
import ru.alrevo.common.network.SdkOkClient
import ru.alrevo.common.network.interceptors.NetworkStateHandler
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.startupDataUpdater.SdkStartupUpdater
import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsManager
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.ChatManager
import ru.alrevo.common.utils.booleanOf
import ru.alrevo.common.utils.postWork
import ru.alrevo.payment.PaymentManager
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.network.AccountNetConfig

class AlrevoSdk private constructor(private val context: Context, val appConfig: AppConfig, val accountNetConfig: AccountNetConfig, val mobstatNetConfig: MobstatNetConfig) {
    @Inject protected lateinit var actionHandler: SdkActionHandler
    @Inject protected lateinit var domainUpdater: SdkStartupUpdater

    @Inject lateinit var mobstat: MobstatPresenter
    @Inject lateinit var prefRepository: PreferenceRepository

    var logsIntoCrashlytics = false; private set

    val contactsManager by lazy { ContactsManager(prefRepository) }

    private var manager: AccountManager? = null
    private var paymentManager: PaymentManager? = null

    /**
     * The first call creates and caches the manager and then injects this object through the
     * account component; later calls return the cached manager.
     */
    fun getAccountManager() = manager ?: AccountManager(context, prefRepository, appConfig.isDebug).also {
        manager = it
        ComponentHolder.getAccountComponent().inject(this)
    }

    fun startChatActivity(activity: Activity) {
        // Chat uses the application context and the shared account manager, so this call creates
        // the account manager if it does not exist yet.
        with(ChatManager(activity.applicationContext, getAccountManager(), appConfig)) {
            initiateChat()
            openChatActivity(activity)
        }
    }

    fun getPayManager() = paymentManager ?: PaymentManager(context, appConfig.isDebug)
    /**
     * The flag is stored at once, while starting Fabric and hooking up the crash handler are
     * handed to postWork.
     */
    fun enableFabric(logsIntoCrashlytics: Boolean = false) = this.apply {
        this.logsIntoCrashlytics = logsIntoCrashlytics

        postWork {
            Fabric.with(context, Crashlytics(), Answers())
            if (logsIntoCrashlytics) SdkFabricCrashHandler.withTrackManager(ATrack)
        }
    }

    fun getGlobalActionHandler() = actionHandler
    fun getOkHttpClient() = SdkOkClient.getClient()
    fun getNetworkStateObserver() = NetworkStateHandler.observer
    fun getStartupUpdater() = domainUpdater

    fun enableLog(tag: String, logHandler: LogHandler? = null, logProfiler: SdkLogProfiler? = null): AlrevoSdk {
        // Each call replaces the global logger with a new tagged one; the crash handler is added
        // only if logsIntoCrashlytics was already true.
        Log.setLogger(SdkLogger(tag).apply {
            setProfiler(logProfiler)
            addHandler(logHandler)
            if (logsIntoCrashlytics) addHandler(SdkFabricCrashHandler)
        })
        return this
    }

    fun enableLog(tag: String) = enableLog(tag, null, null)
    fun enableLog(tag: String, logHandler: LogHandler?) = enableLog(tag, logHandler, null)

    companion object {
        // Set by build; reading it before build throws UninitializedPropertyAccessException.
        internal lateinit var instance: AlrevoSdk

        class Builder(val context: Context) {
            /**
             * All three configs are lateinit and must be set before build, or build throws.
             */
            lateinit var appConfig: AppConfig
            lateinit var accountNetConfig: AccountNetConfig
            lateinit var mobstatNetConfig: MobstatNetConfig

            var networkInterceptors: List<Interceptor>? = null
            var disableSSlCheck: Boolean = false

            /**
             * Each call creates a new SDK and overwrites instance.
             */
            fun build(): AlrevoSdk {
                postWork { NetworkStateHandler.init(context) }
                instance = AlrevoSdk(context, appConfig, accountNetConfig, mobstatNetConfig)
                instance.apply {
                    SdkOkClient.init(context, appConfig, networkInterceptors, disableSSlCheck)
                    ComponentHolder.init(context)
                    // Injection must come before the next lines, which read prefRepository,
                    // mobstat and domainUpdater.
                    ComponentHolder.getSdkComponent().inject(this)

                    appConfig.attachPrefRepository(prefRepository)

                    // Registers the token only when one is configured and the stored
                    // firebase_token_sent flag, which defaults to false, is not set.
                    if (prefRepository.restore("firebase_token_sent", Boolean::class.java, false).booleanOf().not() && appConfig.firebaseToken != null)
                        mobstat.registerFirebaseToken()
                    domainUpdater.updateDomains()
                }
                return instance
            }
        }
    }
}
