package ru.alrevo.analytics.tracker.event

/**
 * How an event is reported: a logged event, a screen view, a purchase or a completed
 * registration.
 */
enum class EMethod {
    /**
     * Handlers choose which call of their analytics system to use by this value.
     */
    LOG, SCREEN, PURCHASE, REGISTRATION
}
