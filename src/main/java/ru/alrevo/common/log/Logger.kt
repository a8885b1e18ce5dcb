package ru.alrevo.common.log

/**
 * Logging service behind [Log]: debug, warning and error levels; from is the object or tag that
 * logs, value an optional detail.
 */
interface Logger {
    /**
     * A null value leaves the line without its " :: value" part in SdkLogger.
     */
    fun d(from: Any, msg: String, value: Any? = null)
    fun w(from: Any, msg: String, value: Any? = null)
    fun e(from: Any, msg: String, value: Any? = null)
}
