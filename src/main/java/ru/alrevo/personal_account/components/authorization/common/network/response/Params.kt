package ru.alrevo.personal_account.components.authorization.common.network.response

/**
 * Extra values of an error reply; leftSeconds is how long until a new code may be requested
 * (sent with error "timer_error").
 */
data class Params(val leftSeconds: Int = 0)
