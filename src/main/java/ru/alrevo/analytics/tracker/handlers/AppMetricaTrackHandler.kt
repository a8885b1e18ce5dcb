/*
 * Sends tracked events to AppMetrica. Construction activates AppMetrica with the API key taken
 * from params, starts push support and activity auto-tracking, and then gets a reporter bound to
 * the same key, which every send uses. LOW and HIGH priority events, and OLD events with method
 * LOG, are reported as named events with their values. OLD events with method SCREEN become a
 * "[screen]" event, and OLD events with any other method are dropped.
 */
package ru.alrevo.analytics.tracker.handlers

import android.app.Application
import com.yandex.metrica.IReporter
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.push.YandexMetricaPush
import ru.alrevo.analytics.tracker.event.EMethod
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.analytics.tracker.handlers.TrackerKey.APP_METRICA_API_KEY
import ru.alrevo.common.utils.stringOf

class AppMetricaTrackHandler(application: Application, params: Map<TrackerKey, Any>) : BaseTrackHandler(params) {

    companion object {
        @JvmField
        val ID = AppMetricaTrackHandler::class.java.simpleName
    }

    private val key: String = stringOf(params[APP_METRICA_API_KEY])
    private val reporter: IReporter

    init {
        val configBuilder = YandexMetricaConfig.newConfigBuilder(key)
        YandexMetrica.activate(application, configBuilder.build())
        // Enabling of notifications
        YandexMetricaPush.init(application.applicationContext)
            // Enabling of auto-tracking activity
        YandexMetrica.enableActivityAutoTracking(application)
        reporter = YandexMetrica.getReporter(application, key)
    }

    override fun oldPriority(event: ITrackerEvent) {
        when(event.method()){
            EMethod.LOG -> logEvent(event)
            EMethod.SCREEN -> sendScreen(event)
            else -> {/* do nothing */}
        }
    }

    override fun lowPriority(event: ITrackerEvent) {
        logEvent(event)
    }

    override fun highPriority(event: ITrackerEvent) {
        logEvent(event)
    }

    private fun logEvent(event: ITrackerEvent) {
        // OLD events use this class's name format, and all others use the base class format
        // through super.
        val categoryAction = (if(event.priority() == EPriority.OLD) getCategoryAction(event) else super.getCategoryAction(event))
        handleEvent(categoryAction + getLogValues(event)) {
            reporter.reportEvent(categoryAction, event.values())
        }
    }

    @Deprecated("Used for only for OLD priority")
    override fun getCategoryAction(event: ITrackerEvent): String {
        // For example, category "Cart" and action "Add" give "Cart / Add". An empty category gives
        // just the action, and an empty action gives just the category.
        return event.getEventName { category, action ->
            if (category.isEmpty()){ action }
            else{
                if(action.isNotEmpty()){ "$category / $action" }
                else {category}
            }
        }
    }

    @Deprecated("Used for only for OLD priority")
    private fun sendScreen(event: ITrackerEvent){
        // Screen events are reported by name only, without the event's values.
        val screenName = "[screen] " + getCategoryAction(event)
        handleEvent(screenName) {
            reporter.reportEvent(screenName)
        }
    }
}
