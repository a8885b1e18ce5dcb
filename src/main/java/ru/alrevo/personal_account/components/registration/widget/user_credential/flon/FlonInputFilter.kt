/*
 * Lets typed text into a field only if it matches FLOnValidator.latinPattern and the whole text
 * after insertion has no forbidden characters. Returning null keeps the input, and returning ""
 * drops it.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.flon

import android.text.InputFilter
import android.text.Spanned
import ru.alrevo.common.injection.insertAt
import java.util.regex.Pattern

internal class FlonInputFilter : InputFilter {

    private val pattern = Pattern.compile(FLOnValidator.latinPattern)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        return if (pattern.matcher(source).matches() && !isForbidden(dest.toString().insertAt(dstart, source.toString())))
            null else ""
    }

    private fun isForbidden(value: String): Boolean {
        return with(FLOnValidator) { value.checkForForbiddenCharacters() }
    }
}
