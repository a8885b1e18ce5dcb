/*
 * Extends the auth view with one call that enables or disables the proceed button.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import ru.alrevo.common.mvpir.IAuthView

interface IUCredentialView : IAuthView {
    fun enableProceedRegistrationButton(enable: Boolean)
}
