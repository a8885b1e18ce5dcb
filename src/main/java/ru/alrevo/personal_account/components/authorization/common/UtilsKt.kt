/*
 * Helpers for the authorization screens: substitution of placeholders in server text, a password
 * check built on regexpCompile, and a mapping from an EnterPoint to the analytics screen-view
 * event for that screen. The functions keep no state and can be called in any order.
 */
package ru.alrevo.personal_account.components.authorization.common

import java.util.regex.Pattern

import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.common.mvpir.EnterPoint

/**
 * If text is blank or does not contain pattern, it is returned untouched and stringOf is never
 * called. Otherwise every occurrence of pattern is replaced with the string for value.
 */
fun replaceText(text: String, value: Any, pattern: String): String {
    val cleanValue = if (text.isNotBlank() && text.contains(pattern)) {
        stringOf(value)
    } else {
        return text
    }
    return text.replace(pattern, cleanValue)
}

/**
 * All four checks must pass. The password needs at least one uppercase Latin letter, one lowercase
 * Latin letter and one digit, and the whole string may hold only Latin letters, digits and the
 * listed symbols. "Abc123" passes, "abc123" fails for lack of an uppercase letter, "Abc 123" fails
 * on the space, and an empty password fails the first check.
 */
fun isSuitablePassword(password: String): Boolean {
    return regexpCompile(password, "[A-Z]") &&
            regexpCompile(password, "[a-z]") &&
            regexpCompile(password, "\\d") &&
            regexpCompile(password, "^[A-Za-z0-9!@#$%&*();\"'\\-_.,^]+$", false)
}

// With find = true a partial match is enough, otherwise the whole text must match
fun regexpCompile(text: String, regexp: String, find: Boolean = true): Boolean {
    // The pattern is compiled again on every call.
    val matcher = Pattern.compile(regexp).matcher(text)
    return if (find) matcher.find() else matcher.matches()
}

fun generateParamsForTrackEvent(enterPoint: EnterPoint): TrackerEvent? {
    // Authorization screens are reported under the "Authorization" category and registration
    // screens under "Registration". Both code-confirmation entry points share one view name, and
    // any other EnterPoint yields null.
    return when (enterPoint) {
        EnterPoint.AUTH_CAPTCHA -> TrackerEvent("Authorization", "Screen").withValues("View name", "Captcha confirmation")
        EnterPoint.AUTH_LOGIN_PASS -> TrackerEvent("Authorization", "Screen").withValues("View name", "Login and password")
        EnterPoint.AUTH_CHANGE_PASSWORD -> TrackerEvent("Authorization", "Screen").withValues("View name", "Force update password")
        EnterPoint.AUTH_CHANGE_PASSWORD_CODE -> TrackerEvent("Authorization", "Screen").withValues("View name", "Code confirmation")
        EnterPoint.AUTH_RESET_PASSWORD -> TrackerEvent("Authorization", "Screen").withValues("View name", "Restore password")
        EnterPoint.AUTH_RESET_PASSWORD_CODE -> TrackerEvent("Authorization", "Screen").withValues("View name", "Code confirmation")
        EnterPoint.AUTH_PIN_CODE -> TrackerEvent("Authorization", "Screen").withValues("View name", "Login Touch-Pin-code")
        EnterPoint.AUTH_SECOND_STEP -> TrackerEvent("Authorization", "Screen").withValues("View name", "Second step")
        EnterPoint.REG_CAPTCHA -> TrackerEvent("Registration", "Screen").withValues("View name", "Captcha confirmation")
        EnterPoint.REG_CREDENTIAL -> TrackerEvent("Registration", "Screen").withValues("View name", "First step")
        EnterPoint.REG_FLON -> TrackerEvent("Registration", "Screen").withValues("View name", "Latin spelling")
        EnterPoint.REG_CODE -> TrackerEvent("Registration", "Screen").withValues("View name", "Second step")
        else -> null
    }
}
