/*
 * A process-wide registry of analysis systems keyed by tag, which passes every tracked event to
 * each registered handler in the sorted order of their tags.
 */
package ru.alrevo.analytics.tracker

import java.util.concurrent.ConcurrentSkipListMap
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.common.log.Log

object ATrack : ITrackManager {

    private val trackHandlers: ConcurrentSkipListMap<String, IAnalysisSystem> = ConcurrentSkipListMap()

    override fun addTrackHandler(tag: String, trackHandler: IAnalysisSystem) {
        trackHandlers.put(tag, trackHandler)
    }

    override fun removeTrackHandler(tag: String) {
        trackHandlers.remove(tag)
    }

    override fun getTrackerHandler(tag: String): IAnalysisSystem? {
        return trackHandlers[tag]
    }

    override fun track(event: ITrackerEvent) {
        // With no handlers, the event is written to the error log instead of being sent anywhere.
        if(trackHandlers.isEmpty()){
            Log.e(this, event.toString())
        }
        else {
            trackHandlers.values.forEach { it.track(event) }
        }
    }

}
