package ru.alrevo.analytics.tracker.handlers

import ru.alrevo.analytics.tracker.IAnalysisSystem
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.common.injection.stringOf
import ru.alrevo.common.log.Log

/**
 * Base of the analytics handlers: sends each event to the method for its priority. By default old
 * events go the way of low ones, and low and high ones are not sent; handlers override what their
 * system takes. params may hold, under [TrackerKey.ENABLE], the names (category and action as
 * [getCategoryAction] joins them) of the events the handler sends with high priority.
 */
abstract class BaseTrackHandler(protected val params: Map<TrackerKey, Any>) : IAnalysisSystem {

    /**
     * Dispatches on priority alone. method() is left to the overriding priority methods.
     */
    override fun track(event: ITrackerEvent) {
        when (event.priority()) {
            EPriority.OLD -> oldPriority(event)
            EPriority.LOW -> lowPriority(event)
            EPriority.HIGH -> highPriority(event)
        }
    }

    /**
     * Old events count as low unless a handler overrides this.
     */
    protected open fun oldPriority(event: ITrackerEvent) = lowPriority(event)

    /**
     * The default only logs. A handler that should send low events must override this.
     */
    protected open fun lowPriority(event: ITrackerEvent) {
        Log.d(this, "not sent (low priority)", getCategoryAction(event))
    }

    /**
     * The default only logs, so high events are dropped unless overridden.
     */
    protected open fun highPriority(event: ITrackerEvent) {
        Log.d(this, "not sent (high priority)", getCategoryAction(event))
    }

    /**
     * Name of the event: "category: action", or only the part that is not empty.
     */
    open fun getCategoryAction(event: ITrackerEvent): String = event.getEventName { category, action ->
        when {
            // Examples: "" and "open" give "open"; "pay" and "done" give "pay: done"; both empty
            // give "".
            category.isEmpty() -> action
            action.isEmpty() -> category
            else -> "$category: $action"
        }
    }

    /**
     * The event name as this handler builds it.
     */
    protected val ITrackerEvent.categoryAction: String
        /**
         * On the JVM this getter would be getCategoryAction(ITrackerEvent), the same signature as
         * the function above. The JvmName avoids that clash.
         */
        @JvmName("categoryActionOf") get() = getCategoryAction(this)

    /**
     * Values of the event for log lines: " values [ k=v, ... ]", or "" when it has none.
     */
    fun getLogValues(event: ITrackerEvent): String =
        event.values()?.takeIf { it.isNotEmpty() }?.let { " " + it.stringOf("values") } ?: ""

    /**
     * Events this handler is enabled for (params[ENABLE]); empty when none were given.
     */
    fun getEvents(): List<String> = (params[TrackerKey.ENABLE] as? Iterable<*>)?.map { it.toString() } ?: emptyList()

    /**
     * Elements that are not strings are turned into strings with toString(). An ENABLE value that
     * is not Iterable gives no events.
     */
    protected val events: List<String>
        /**
         * Without the JvmName, this getter would be getEvents() and clash with the function
         * getEvents.
         */
        @JvmName("enabledEvents") get() = getEvents()

    /**
     * Sends the event through send and logs the line; a failure of the analytics system is logged,
     * never thrown to the caller.
     */
    protected fun handleEvent(log: String, send: () -> Unit) {
        // Throwable is caught, so Errors thrown by an analytics library are also logged and not
        // passed to the caller.
        try {
            send()
            // Logged only after send returns, so "sent" never follows a failure.
            Log.d(this, "sent", log)
        } catch (e: Throwable) {
            Log.e(this, "failed to send $log", e)
        }
    }
}
