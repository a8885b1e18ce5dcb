package ru.alrevo.personal_account.components.registration.common.network

/**
 * Outcomes of the registration calls; a reply's error string is matched against [name]
 * case-insensitively. [SUCCESS] stands for a reply without error.
 */
enum class RegError {
    /**
     * Matched by name, so renaming a constant breaks the match with the server's error string.
     */
    SUCCESS,
    SHOW_CAPTCHA,
    CAPTCHA_INVALID,
    CODE_SEND_FAILED,
    CODE_WAS_NOT_SEND,
    TIMER_ERROR,
    ALREADY_CLIENT,
    ALREADY_AUTHORIZED,
    PHONE_INVALID,
    UNIQUENESS_ERROR,
    INVALID_CONFIRMATION_CODE,
    CONFIRMATION_CODE_CHECK_LIMIT_EXCEED
}
