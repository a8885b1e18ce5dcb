/*
 * Lists what the PIN and fingerprint screen must do for its presenter: show the account name,
 * status text, back button text and PIN progress, shake the PIN dots, toggle the fingerprint area,
 * and supply the fingerprint manager.
 */
package ru.alrevo.personal_account.components.authorization.pin_finger

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat

import ru.alrevo.common.mvpir.IAuthView

interface IPincodeView : IAuthView {
    fun setAccountFullName(fullName: String)
    fun setPinCodeStateText(messageId: Int)
    fun setNavigateBackButtonText(messageId: Int)
    fun setPinProgress(progress: Int)
    fun shakePinCodeView()
    fun getFgpManager(): FingerprintManagerCompat
    fun showFgpContainer(show: Boolean)
    fun showFgpImage(show: Boolean)
}
