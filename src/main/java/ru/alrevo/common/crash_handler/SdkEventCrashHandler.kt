/*
 * Singleton that feeds both log messages and analytics events into one SdkCrashHandler, so a crash
 * report lists what was logged and tracked before the crash.
 */
package ru.alrevo.common.crash_handler

import ru.alrevo.analytics.tracker.ITrackManager
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.analytics.tracker.handlers.BaseTrackHandler
import ru.alrevo.common.log.LogHandler

/**
 * analytics and log handler that collects the event stack for crash reports
 */
object SdkEventCrashHandler : BaseTrackHandler(mutableMapOf()), LogHandler {

    /**
     * Installed as the default uncaught-exception handler when this object is first accessed.
     */
    private val crashHandler = SdkCrashHandler().apply {
        attach()
    }

    fun withTrackManager(tracker: ITrackManager) {
        // Registered under the simple class name, SdkEventCrashHandler.
        tracker.addTrackHandler(this::class.java.simpleName, this)
    }

    override fun handleLog(logMessage: String) {
        crashHandler.addEvent(logMessage)
    }

    override fun track(event: ITrackerEvent) {
        crashHandler.addEvent(assemblyEvent(event))
    }

    private fun assemblyEvent(event: ITrackerEvent): String {
        // Category and action text followed directly by the log values, with no separator.
        return getCategoryAction(event) + getLogValues(event)
    }
}
