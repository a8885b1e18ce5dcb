/*
 * Forwards high-priority events to AppsFlyer. Construction sets up the shared AppsFlyer instance
 * with the configured key and a conversion listener, then starts tracking.
 */
package ru.alrevo.analytics.tracker.handlers

import android.app.Application
import com.appsflyer.AppsFlyerLib
import ru.alrevo.analytics.mobstat.ConversionListenerImpl
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.analytics.tracker.handlers.TrackerKey.APPS_FLYER_KEY
import ru.alrevo.common.utils.stringOf

class AppsFlyerTrackHandler(val application: Application, params: Map<TrackerKey, Any>) : BaseTrackHandler(params) {

    companion object {
        @JvmField
        val ID = AppsFlyerTrackHandler::class.java.simpleName
    }

    private val appsFlyer: AppsFlyerLib = AppsFlyerLib.getInstance()
    private val key: String = stringOf(params[APPS_FLYER_KEY])

    init {
        appsFlyer.init(key, ConversionListenerImpl(), application)
        appsFlyer.startTracking(application)
    }

    override fun highPriority(event: ITrackerEvent) {
        val categoryAction = getCategoryAction(event)
        // Only entries in getEvents that equal the event's category-action are sent, once per
        // matching entry. A name listed twice is sent twice, and an unlisted name is not sent at
        // all.
        getEvents()
            .filter { it == categoryAction }
            .map { handleEvent(categoryAction + getLogValues(event)) {
                    appsFlyer.trackEvent(application, categoryAction, event.values()) }
                }
    }
}
