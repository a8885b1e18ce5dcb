/*
 * Receives a fingerprint check's outcome: an optional result on success, or a failure message.
 */
package ru.alrevo.personal_account.components.authorization.pin_finger

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat

interface FgpCallback {
    fun onSuccess(result: FingerprintManagerCompat.AuthenticationResult?)
    fun onFail(message: String)
}
