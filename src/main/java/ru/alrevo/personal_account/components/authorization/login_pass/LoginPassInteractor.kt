/*
 * Builds authentication requests from app configuration and turns each raw service reply into a
 * RoutePrediction through handleResponse. The login and logout calls return Observables from
 * IAuthService. The captcha URL comes straight from the network config.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import io.reactivex.Observable

import ru.alrevo.AppConfig
import ru.alrevo.common.mvpir.IInteractor
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Response
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

class LoginPassInteractor(
    private val authService: IAuthService,
    private val appConfig: AppConfig,
    private val accountNetConfig: AccountNetConfig
)
    : IInteractor {

    /**
     * captcha stays null unless a caller supplies it and is passed as the last argument.
     */
    fun login(login: String, pass: String,
              captcha: String? = null) : Observable<RoutePrediction<AuthResponse>> {
        return authService.login(login,
            pass,
            appConfig.clientToken!!,
            appConfig.mobileAppId,
            appConfig.appInstallationId!!,
            appConfig.localeApp,
            appConfig.localeApp,
            captcha)
            .flatMap { Observable.just(handleResponse(it)) }
    }

    fun logout() : Observable<RoutePrediction<Response>> {
        return authService.logout(appConfig.localeApp,
            appConfig.localeApp)
            .flatMap {
                Observable.just(handleResponse(it))
            }
    }

    /**
     * Reads a config value; no request is made.
     */
    fun getCaptchaUrl() = accountNetConfig.loginCaptchaUrl
}
