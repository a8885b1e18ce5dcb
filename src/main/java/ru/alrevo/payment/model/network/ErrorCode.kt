/*
 * Lists payment error codes; each constant holds a mutable description, shared app-wide since
 * constants are singletons.
 */
package ru.alrevo.payment.model.network

enum class ErrorCode {
    FIELDS_VALIDATE_ERROR,
    UNKNOWN_ERROR,
    INVESTMENT_ERROR,
    AUTH_CANCELLED,
    PRODUCT_ERROR,
    PRODUCT_NOT_FOUND,
    STOP_TIME_PASSED,
    PROHIBITED,
    PRODUCT_IS_NOT_TEST,
    ALREADY_HAVE_WAITING,
    INSUFFICIENT_FREE_FUNDS
    ;

    var description: String = ""
}
