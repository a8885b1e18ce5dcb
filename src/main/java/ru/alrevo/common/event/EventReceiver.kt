package ru.alrevo.common.event

/**
 * Gets the events a [Bus] sends.
 */
interface EventReceiver {
    /**
     * Gets every event the bus sends to this receiver, whatever its payload type.
     */
    fun onEvent(event: Event<*>)
}
