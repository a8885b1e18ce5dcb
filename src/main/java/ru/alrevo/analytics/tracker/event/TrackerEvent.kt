/*
 * Each event holds a fixed category, action, priority and method, plus an optional parameter map
 * that callers fill through chained withValues calls. The shorter constructors default priority to
 * LOW and method to LOG.
 */
package ru.alrevo.analytics.tracker.event

import ru.alrevo.common.injection.stringOf
import ru.alrevo.common.utils.stringOf

class TrackerEvent : ITrackerEvent {
    private val category: String
    private val action: String
    private val priority: EPriority
    private val method: EMethod
    /**
     * Stays null until a withValues call, so values() returns null for an event with no
     * parameters.
     */
    private var params: MutableMap<String, Any>? = null

    constructor(category: String, action: String) : this(category, action, EPriority.LOW, EMethod.LOG)

    constructor(category: String, action: String, method: EMethod) : this(category, action, EPriority.LOW, method)

    constructor(category: String, action: String, priority: EPriority) : this(category, action, priority, EMethod.LOG)

    constructor(category: String, action: String, priority: EPriority, method: EMethod) {
        this.category = category
        this.action = action
        this.priority = priority
        this.method = method
    }

    override fun category(): String {
        return category
    }

    override fun action(): String {
        return action
    }

    override fun priority(): EPriority {
        return priority
    }

    override fun method(): EMethod {
        return method
    }

    override fun values(): Map<String, Any>? {
        return params
    }

    override fun getEventName(convert: (String, String) -> String): String {
        // Both parts go through stringOf, and then convert joins them into one name.
        return convert(stringOf(category), stringOf(action))
    }

    fun withValues(newValues: Map<String, Any>): TrackerEvent {
        // LinkedHashMap keeps parameters in insertion order, and a repeated key overwrites the
        // earlier value.
        if(params == null) params = LinkedHashMap()
        params!!.putAll(newValues)
        return this
    }

    fun withValues(key: String, value: Any): TrackerEvent {
        if(params == null) params = LinkedHashMap()
        params!!.put(key, value)
        return this
    }

    override fun toString(): String {
        return  "category=$category, action=$action, priority=$priority, method=$method, " +
                params?.stringOf("params")
    }
}
