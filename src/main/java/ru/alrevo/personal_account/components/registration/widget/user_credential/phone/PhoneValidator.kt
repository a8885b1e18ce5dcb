/*
 * Checks phone strings with libphonenumber, parsing them against a default region that starts as
 * "RU" and can be changed through setDefaultRegion. The PhoneNumberUtil is created from the
 * application context on the first validate call and reused afterwards.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.phone

import android.content.Context
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.components.registration.common.validator.Validator
import java.lang.ref.WeakReference

internal class PhoneValidator(private val weakContext: WeakReference<Context>) : Validator<String> {

    private var utils: PhoneNumberUtil? = null
    private var defaultRegion = "RU"

    fun setDefaultRegion(defaultRegion: String) {
        this.defaultRegion = defaultRegion
    }

    override fun validate(dataValue: String): Boolean {
        try {
            // If the context has already been collected, this only logs an error and the method
            // returns false.
            weakContext.get()?.run {
                if (utils == null)
                    utils = PhoneNumberUtil.createInstance(applicationContext)
                return utils!!.isValidNumber(utils!!.parse(dataValue, defaultRegion))
            } ?: Log.e(this, "Can't access to context for validating")
        } catch (e: NumberParseException) {
            // A string that cannot be parsed is logged and treated as invalid.
            Log.e(this, e)
        }
        return false
    }

}
