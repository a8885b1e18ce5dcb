package ru.alrevo.common.event

/**
 * Kinds of events sent over the [Bus].
 */
enum class EventType {
    /**
     * Senders and receivers match on these values, so renaming one affects both sides.
     */
    AUTH_STATE_CHANGED,
    DATA_UPDATED,
    ERROR
}
