/*
 * Pairs a mutable event type with fixed data; toString prints null data as empty.
 */
package ru.alrevo.common.event

class Event<D>(var type: EventType, val data: D) {

    override fun toString(): String = "type: ${type.name}" + "response: " + (data?.toString() ?: "")
}
