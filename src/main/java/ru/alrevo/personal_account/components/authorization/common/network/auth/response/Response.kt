package ru.alrevo.personal_account.components.authorization.common.network.auth.response

/**
 * Envelope shared by the account service replies: `{"success":bool, "error":"", "text":""}`.
 * [error] is the machine code the screens branch on (compared case-insensitively), [text] the
 * message for the user.
 */
open class Response {
    var success: Boolean = false
    var error: String = ""
    var text: String = ""

    /**
     * Names the actual subclass, so a logged reply shows which call it answered.
     */
    override fun toString(): String = "${javaClass.simpleName}(success=$success, error='$error', text='$text')"
}
