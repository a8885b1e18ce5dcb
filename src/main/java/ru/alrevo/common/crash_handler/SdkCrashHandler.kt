/*
 * Collects event strings and, on an uncaught exception, wraps the throwable in a new one whose
 * message appends those events, then hands it to the handler that was the default before attach.
 */
package ru.alrevo.common.crash_handler

import ru.alrevo.common.utils.stringOf

/**
 * Base crash handler
 */
open class SdkCrashHandler : Thread.UncaughtExceptionHandler {

    private var exHandler: Thread.UncaughtExceptionHandler? = null
    private val CR = "\r\n"
    private val localEventsStack = mutableListOf<String>()

    fun attach() {
        // Returns early once a previous handler has been saved, so a second attach does not
        // replace it.
        if (exHandler != null) return

        exHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun addEvent(event: String) {
        localEventsStack.add(event)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val newException = Throwable(stringOf(throwable.message) +
                generateThrowableMessage(localEventsStack), throwable)
        // The list is cleared before delegating, so the same events are not reported twice.
        localEventsStack.clear()
        exHandler?.uncaughtException(thread, newException)
    }

    /**
     * Example: events a and b give CR, Events:, CR, a, CR, b, CR, where CR is \r\n.
     */
    protected open fun generateThrowableMessage(events: List<String>): String {
        val builder = StringBuilder()
        builder.apply {
            append(CR)
            append("Events:")
            append(CR)
            events.forEach {
                append(it)
                append(CR)
            }

        }
        return builder.toString()
    }

}
