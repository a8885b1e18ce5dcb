/*
 * Sends app analytics events to Google Analytics as event or screen-view hits. The constructor
 * reads GA_TRACKING_ID from params: a String is used as the tracking ID and an Int as a
 * configuration resource. Any other type, or a missing key, throws IllegalArgumentException. Old
 * priority routes LOG events to event hits and SCREEN events to screen views, low priority sends
 * every event as an event hit, and high priority sends nothing. Event hits carry category, action
 * and an optional label.
 */
package ru.alrevo.analytics.tracker.handlers

import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import ru.alrevo.analytics.tracker.event.EMethod
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.common.utils.stringOf

internal class GATrackHandler(application: Application, params: Map<TrackerKey, Any>) : BaseTrackHandler(params) {

    private val tracker: Tracker

    init {
        when (val ga = params[TrackerKey.GA_TRACKING_ID]) {
            is String -> tracker = GoogleAnalytics.getInstance(application).newTracker(ga)
            is Int -> tracker = GoogleAnalytics.getInstance(application).newTracker(ga)
            else -> throw IllegalArgumentException("GATrackHandler must be initialized with appropriate ID - String or Int")
        }
    }

    override fun oldPriority(event: ITrackerEvent) {
        when (event.method()) {
            EMethod.LOG -> sendEvent(event)
            EMethod.SCREEN -> sendScreen(event)
            else -> Unit // ignore other methods
        }
    }

    override fun lowPriority(event: ITrackerEvent) {
        sendEvent(event)
    }

    override fun highPriority(event: ITrackerEvent) {
        // ignore
    }

    private fun sendEvent(event: ITrackerEvent) {
        val builder = HitBuilders.EventBuilder().setCategory(event.category())
            .setAction(event.action())
        val values = event.values()
        // The hit gets a label only when values is non-null and has a "label" key; all other
        // values are dropped.
        if (values?.containsKey("label") == true) {
            builder.setLabel(values["label"].stringOf())
        }

        // The same built map is both described to handleEvent and sent, so the logged text matches
        // the hit.
        val build = builder.build()
        handleEvent(build.stringOf()) {
            tracker.send(build)
        }
    }

    @Deprecated("Used for only for OLD priority")
    private fun sendScreen(event: ITrackerEvent) {
        val screen = HitBuilders.ScreenViewBuilder().build()
        handleEvent("sendScreen: ${event.categoryAction}" + ", send: ${screen.stringOf()}") {
            // The screen name is set on the shared tracker, so it also stays attached to later
            // hits from this tracker.
            tracker.setScreenName(event.categoryAction)
            tracker.send(screen)
        }
    }

    companion object {
        /**
         * ID of tracker handler
         */
        @JvmField
        val ID = GATrackHandler::class.java.simpleName
    }
}
