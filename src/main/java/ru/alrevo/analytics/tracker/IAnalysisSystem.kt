package ru.alrevo.analytics.tracker

import ru.alrevo.analytics.tracker.event.ITrackerEvent

/**
 * An analytics system events are sent to (AppMetrica, AppsFlyer, Facebook, Google Analytics, the
 * crash report breadcrumbs).
 */
interface IAnalysisSystem {
    /**
     * Gets every event the manager tracks. The system itself decides, from priority and method,
     * whether and how it sends it.
     */
    fun track(event: ITrackerEvent)
}
