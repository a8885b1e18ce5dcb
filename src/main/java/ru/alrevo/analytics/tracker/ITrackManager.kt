package ru.alrevo.analytics.tracker

import ru.alrevo.analytics.tracker.event.ITrackerEvent

/**
 * Keeps the analytics systems (handlers) by tag and sends every tracked event to all of them.
 */
interface ITrackManager {
    /**
     * tag is the key that removeTrackHandler and getTrackerHandler take.
     */
    fun addTrackHandler(tag: String, trackHandler: IAnalysisSystem)
    fun removeTrackHandler(tag: String)
    /**
     * Null means no handler is kept under the tag.
     */
    fun getTrackerHandler(tag: String): IAnalysisSystem?
    fun track(event: ITrackerEvent)
}
