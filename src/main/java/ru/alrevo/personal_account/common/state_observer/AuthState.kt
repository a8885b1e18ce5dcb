package ru.alrevo.personal_account.common.state_observer

/**
 * States of the account flow published by AccountManager's auth observer.
 *
 * CLEAR_AUTH asks the manager to wipe the stored session and pin, and is followed by UNAUTHORIZED;
 * LOGGED_OUT is sent when the host logs out; CANCELED when the user leaves the flow with back.
 */
enum class AuthState {
    UNAUTHORIZED,
    AUTHORIZED,
    CANCELED,
    /**
     * Subscribers that check only for UNAUTHORIZED still see the cleared state, since it follows
     * this one.
     */
    CLEAR_AUTH,
    LOGGED_OUT
}
