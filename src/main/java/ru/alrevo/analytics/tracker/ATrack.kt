package ru.alrevo.analytics.tracker

import java.util.concurrent.ConcurrentSkipListMap
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.common.log.Log

/**
 * Fans each event out to every registered handler, in tag order.
 */
object ATrack : ITrackManager {

    private val trackHadlers: ConcurrentSkipListMap<String, IAnalysisSystem> = ConcurrentSkipListMap()

    override fun addTrackHandler(tag: String, trackHandler: IAnalysisSystem) {
        // Adding with an existing tag replaces the earlier handler.
        trackHadlers.put(tag, trackHandler)
    }

    override fun removeTrackHandler(tag: String) {
        trackHadlers.remove(tag)
    }

    override fun getTrackerHandler(tag: String): IAnalysisSystem? {
        return trackHadlers[tag]
    }

    override fun track(event: ITrackerEvent) {
        // With no handlers the event is written to the error log so it is not silently dropped.
        if(trackHadlers.isEmpty()){
            Log.e(this, event.toString())
        }
        else {
            trackHadlers.values.forEach { it.track(event) }
        }
    }

}
