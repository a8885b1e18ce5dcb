/*
 * Checks a name-like string against a character set chosen by the app locale. It also rejects the
 * string if it starts or ends with a space, dot, apostrophe or hyphen. validate picks the pattern
 * from appConfig.localeApp, requires the whole string to match, then checks the first and last
 * characters. The companion's checkForForbiddenCharacters flags a leading restricted symbol or two
 * in a row, but validate does not call it.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.flon

import java.util.regex.Pattern

import ru.alrevo.AppConfig
import ru.alrevo.personal_account.components.registration.common.validator.Validator

class FLOnValidator(private val appConfig: AppConfig) : Validator<String> {

    override fun validate(dataValue: String): Boolean {
        // Unlisted locale codes fall through to the Latin pattern. Under "ru", "Anna" fails
        // because Latin letters are not Cyrillic script.
        return when (appConfig.localeApp) {
            "zh-hans", "cn", "zh" -> {
                dataValue.match(cnzhPattern) && !dataValue.firstOrLastIsForbiddenSymbols()
            }
            "ru" -> {
                dataValue.match(ruPattern) && !dataValue.firstOrLastIsForbiddenSymbols()
            }
            "ua", "uk" -> {
                dataValue.matchWithUnicode(uaPattern) && !dataValue.firstOrLastIsForbiddenSymbols()
            }
            else -> {
                dataValue.match(latinPattern) && !dataValue.firstOrLastIsForbiddenSymbols()
            }
        }
    }

    /**
     * Compiles the pattern on every call. matches() needs the entire string to fit, not a
     * substring.
     */
    private fun String.match(pattern: String) = Pattern.compile(pattern).matcher(this).matches()

    // Case-insensitive matching that also folds non-ASCII letters
    private fun String.matchWithUnicode(pattern: String) =
            Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(this).matches()

    companion object {
        const val U_MINUS = '-'
        const val U_DOT = '.'
        const val U_ONE_QUOTE = '\''
        const val U_SPACE = ' '

        // Scripts as "script=X": Android's (ICU) and the JVM's regex both read that form.
        val latinPattern = "^[\\p{script=Latin}.'\\s-]+$"
        val ruPattern = "^[\\p{script=Cyrillic}.'\\s-]+$"
        // Matched through matchWithUnicode, so the lower-case letters listed here also accept
        // their upper-case forms.
        val uaPattern = "^[" +
                "{\\u0430-\\u044F}" +
                "{\\u0404}" +
                "{\\u0406}" +
                "{\\u0407}" +
                "{\\u0454}" +
                "{\\u0456}" +
                "{\\u0457}" +
                "{\\u0490}" +
                "{\\u0491}" +
                "\\s\\-'\\.]*$"
        // Allows only Han characters, whitespace and hyphens, so a dot or apostrophe fails here.
        val cnzhPattern = "^[\\p{script=Han}\\s\\-]+$"

        private val constrainedSymbols = mutableListOf(
                U_SPACE, U_DOT, U_ONE_QUOTE, U_MINUS
        )

        fun CharSequence.firstOrLastIsForbiddenSymbols(): Boolean {
            // Empty input is not flagged here; whether it passes is left to the pattern match.
            if (isEmpty()) return false
            return checkForPosition(0) || checkForPosition(length - 1)
        }

        fun CharSequence.checkForForbiddenCharacters(): Boolean {
            if (isEmpty()) return false
            return (isForbiddenCharAtBeginning()
                    || isTwoSubsequentForbiddenCharacters())
        }

        private fun CharSequence.isForbiddenCharAtBeginning(): Boolean {
            return constrainedSymbols.contains(this[0])
        }

        // For "A--B", index 2 follows a hyphen and is itself a hyphen, so this returns true; "A-B"
        // returns false.
        private fun CharSequence.isTwoSubsequentForbiddenCharacters(): Boolean {
            var isPreviousCharForbidden = false
            for (i in indices) {
                val isCurrentCharForbidden = constrainedSymbols.contains(this[i])
                if (isPreviousCharForbidden && isCurrentCharForbidden) {
                    return true
                }
                isPreviousCharForbidden = isCurrentCharForbidden
            }
            return false
        }

        private fun CharSequence.checkForPosition(position: Int): Boolean {
            // A position past the end counts as not forbidden instead of throwing.
            if (position > (this.length - 1)) {
                return false
            }
            val checkSymbol = this[position]
            return constrainedSymbols.contains(checkSymbol)
        }
    }
}
