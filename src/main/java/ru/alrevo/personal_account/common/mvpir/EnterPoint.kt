package ru.alrevo.personal_account.common.mvpir

import java.io.Serializable

/**
 * Screens of the account flow the router can open. Passed to AccountActivity as a Serializable
 * extra, so it is also the entry point of the whole flow.
 */
enum class EnterPoint : Serializable {
    /**
     * Enum serialization writes the constant's name, so renaming a constant breaks extras that
     * were already sent.
     */
    DEMO,
    /** pin screen when a pin is stored, login/password otherwise */
    AUTO,
    AUTH_CAPTCHA,
    AUTH_LOGIN_PASS,
    AUTH_PIN_CODE,
    AUTH_SECOND_STEP,
    AUTH_CHANGE_PASSWORD,
    AUTH_CHANGE_PASSWORD_CODE,
    AUTH_RESET_PASSWORD,
    AUTH_RESET_PASSWORD_CODE,
    END,
    REG_CAPTCHA,
    REG_CREDENTIAL,
    REG_FLON,
    REG_CODE,
    REG_END
}
