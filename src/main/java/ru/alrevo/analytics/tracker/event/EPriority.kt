package ru.alrevo.analytics.tracker.event

/**
 * LOW: ordinary events; HIGH: conversions (registration, purchase) and the events a handler is
 * enabled for; OLD: events kept in the old naming for the older reports.
 */
enum class EPriority {
    /**
     * BaseTrackHandler.track dispatches on these three values, so a new value needs its own branch
     * there.
     */
    LOW, HIGH, OLD
}
