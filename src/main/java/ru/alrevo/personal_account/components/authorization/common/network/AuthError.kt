package ru.alrevo.personal_account.components.authorization.common.network

/**
 * Error codes of the auth service replies; the reply's error string is matched against [name]
 * case-insensitively, [value] is the code as the server writes it. [KEY] is not a code: its value is
 * the analytics parameter name under which error codes are tracked.
 */
enum class AuthError(val value: String) {
    /**
     * Not a server code; only its value is used, as the analytics parameter name.
     */
    KEY("Server error"),

    /**
     * Replies are matched by name, not value, so renaming a constant stops it matching even when
     * value is unchanged.
     */
    CAPTCHA("captcha"),
    SHOW_CAPTCHA("show_captcha"),
    CAPTCHA_INVALID("captcha_invalid"),
    SECOND_STEP("second_step"),
    NEW_PASSWORD("new_password"),
    PASSWORD_EQUALS_TO_CURRENT("password_equals_to_current"),
    ACCESS_DENIED("access_denied"),
    BLOCKED("blocked"),
    PIN_CODE_BLOCKED("pin_code_blocked"),
    PIN_CODE_INVALIDATED("pin_code_invalidated"),
    PIN_CODE_INVALID("pin_code_invalid"),
    PIN_CODE_CONFIRM_MISMATCH("pin_code_confirm_mismatch"),
    TIMER_ERROR("timer_error"),
    INVALID_SEND_TYPE("invalid_send_type"),
    CODE_SEND_FAILED("code_send_failed"),
    CODE_WAS_NOT_SEND("code_was_not_send")
}
