package ru.alrevo.common.log

/**
 * Receives every formatted line the SDK logger writes (e.g. to keep it for crash reports).
 */
interface LogHandler {
    /**
     * This gets the finished line, profiler prefix included, on the thread that logged.
     */
    fun handleLog(logMessage: String)
}
