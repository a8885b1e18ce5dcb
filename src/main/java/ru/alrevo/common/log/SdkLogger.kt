package ru.alrevo.common.log

import ru.alrevo.common.log.profiling.SdkLogProfiler
import ru.alrevo.common.utils.stringOf

/**
 * Logger of the SDK: writes to android.util.Log under the tag and hands every line to the added
 * handlers. A profiler, when set, prefixes the lines with timings.
 */
class SdkLogger(private val tag: String) : Logger {

    private var profiler: SdkLogProfiler? = null
    private val handlers = mutableListOf<LogHandler>()

    fun setProfiler(profiler: SdkLogProfiler?) {
        this.profiler = profiler
    }

    /**
     * A null handler is ignored, and a handler is added only once.
     */
    fun addHandler(handler: LogHandler?) {
        if (handler != null && !handlers.contains(handler)) handlers.add(handler)
    }

    fun removeHandler(handler: LogHandler) {
        handlers.remove(handler)
    }

    override fun d(from: Any, msg: String, value: Any?) {
        val line = format("D", from, msg, value)
        android.util.Log.d(tag, line)
        // Handlers get the line after logcat does, in the order they were added.
        dispatch(line)
    }

    override fun w(from: Any, msg: String, value: Any?) {
        val line = format("W", from, msg, value)
        android.util.Log.w(tag, line)
        dispatch(line)
    }

    override fun e(from: Any, msg: String, value: Any?) {
        val line = format("E", from, msg, value)
        // A Throwable passed as the value is logged with its stack trace.
        if (value is Throwable) android.util.Log.e(tag, line, value)
        else android.util.Log.e(tag, line)
        dispatch(line)
    }

    /**
     * "[level] Source: message :: value"; a String source is used as is, any other object by its
     * class name.
     */
    private fun format(level: String, from: Any, msg: String, value: Any?): String {
        // A String source acts as a tag. Other sources use the simple class name, which is empty
        // for an anonymous class.
        val source = from as? String ?: from.javaClass.simpleName
        // For example, source "Auth", message "login" and a null value give "[D] Auth: login".
        val text = if (value == null) "[$level] $source: $msg" else "[$level] $source: $msg :: ${stringOf(value)}"
        // The profiler runs once per line of any level, so its "since last" time spans all levels.
        return profiler?.profile(text) ?: text
    }

    private fun dispatch(line: String) {
        handlers.forEach { it.handleLog(line) }
    }
}
