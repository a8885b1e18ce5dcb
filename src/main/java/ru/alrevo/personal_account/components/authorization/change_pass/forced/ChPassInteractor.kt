/*
 * Wraps the two service calls of the forced password change: requesting a code and changing the
 * password. Both pass the app locale as both locale arguments. Each raw reply goes through
 * handleResponse to become a RoutePrediction, which tells the presenter whether the call succeeded
 * and where to route next. It also exposes the captcha URL from the network config.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced

import io.reactivex.Observable

import ru.alrevo.AppConfig
import ru.alrevo.common.mvpir.IInteractor
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

class ChPassInteractor(private val authService: IAuthService,
                       private val appConfig: AppConfig,
                       private val accountNetConfig: AccountNetConfig) : IInteractor {

    fun getCode(type: String, captcha: String? = null): Observable<RoutePrediction<AuthResponse>> {
        // Each reply emitted by the service becomes exactly one prediction.
        return authService.newPasswordCode(type, appConfig.localeApp, appConfig.localeApp, captcha).flatMap { Observable.just(handleResponse(it)) }
    }

    fun changePassword(pass: String, confPass: String, code: String? = null): Observable<RoutePrediction<AuthResponse>> = authService.newPasswordChange(pass, confPass, appConfig.localeApp, appConfig.localeApp, code).flatMap { Observable.just(handleResponse(it)) }

    fun getCaptchaUrl() = accountNetConfig.changePassCaptchaUrl
}
