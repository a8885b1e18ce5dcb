package ru.alrevo.common.mvpir

/**
 * How a view shows a message or an error.
 */
enum class ViewMessageType {
    /**
     * This is the only type, and the default of IAuthView's message and error calls.
     */
    TOAST
}
