package ru.alrevo.analytics.tracker.event

/**
 * An analytics event: category and action name it, priority and method tell the handlers how to
 * send it, values are its parameters (null when it has none).
 */
interface ITrackerEvent {
    fun category(): String
    fun action(): String
    fun priority(): EPriority
    fun method(): EMethod
    /**
     * getLogValues treats null and an empty map alike, as no parameters.
     */
    fun values(): Map<String, Any>?

    /**
     * The event's name as convert joins category and action.
     */
    fun getEventName(convert: (String, String) -> String): String
}
