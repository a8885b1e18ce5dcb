/*
 * Receives AppsFlyer attribution callbacks and stores successful conversion data in preferences,
 * where MobstatPresenter later finds and sends it. Failure callbacks do nothing, and app-open
 * attribution is only logged.
 */
package ru.alrevo.analytics.mobstat

import com.appsflyer.AppsFlyerConversionListener
import javax.inject.Inject
import ru.alrevo.ComponentHolder
import ru.alrevo.common.log.Log
import ru.alrevo.common.preference.PreferenceRepository

class ConversionListenerImpl() : AppsFlyerConversionListener {

    @Inject lateinit var prefRepo: PreferenceRepository

    /**
     * Injection runs in the constructor so prefRepo is set before any callback reads it.
     */
    init {
        ComponentHolder.getSdkComponent().inject(this)
    }

    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
        Log.d("ConversionListenerImpl", "onConversionDataSuccess : " + conversionData)
        // Marks the stored payload as unsent, so even after an earlier send a new success makes
        // checkConversionData send again.
        prefRepo.save("appsflyer_conversation_send_state", false)
        conversionData?.let { it -> prefRepo.save("appsflyer_conversation_request", it) }
    }

    override fun onConversionDataFail(error: String?) {
    }

    override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
        Log.d("ConversionListenerImpl", "onAppOpenAttribution : " + attributionData)
    }

    override fun onAttributionFailure(errorMessage: String?) {
    }
}
