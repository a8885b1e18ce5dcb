package ru.alrevo.common.log.profiling

import android.os.SystemClock

/**
 * Adds timing to log lines: the milliseconds since the profiler was created and since the previous
 * profiled line.
 */
open class SdkLogProfiler {

    /**
     * elapsedRealtime is monotonic, so changes to the wall clock do not skew the timings.
     */
    private val start = SystemClock.elapsedRealtime()
    private var last = start

    /**
     * Returns the line prefixed with "[+sinceLast ms / sinceStart ms]".
     */
    @Synchronized
    open fun profile(line: String): String {
        // Reading and updating last must happen in one locked step. Otherwise two threads could
        // measure from the same previous line.
        val now = SystemClock.elapsedRealtime()
        val sinceLast = now - last
        last = now
        return "[+${sinceLast}ms / ${now - start}ms] $line"
    }
}
