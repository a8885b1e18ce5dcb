/*
 * Wraps the password-reset network calls: requesting a code by SMS or call and submitting the new
 * password with the received code. Both calls send the app locale and turn each raw response into
 * a RoutePrediction through handleResponse, so callers get routing decisions rather than raw
 * responses.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset.code

import io.reactivex.Observable

import ru.alrevo.AppConfig
import ru.alrevo.common.mvpir.IInteractor
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

class ResetPassCodeInteractor(
        private val authService: IAuthService,
        private val appConfig: AppConfig,
        val accountNetConfig: AccountNetConfig
) : IInteractor {

    fun getCode(
            login: String,
            authCodeType: AuthCodeThrough,
            captcha: String? = null
    ): Observable<RoutePrediction<AuthResponse>> {
        // The enum name is lowercased for the request, so SMS is sent as sms and CALL as call; the
        // captcha is passed through as given, null by default.
        return authService
                .resetPasswordCode(
                        login,
                        authCodeType.name.toLowerCase(),
                        captcha,
                        appConfig.localeApp,
                        appConfig.localeApp)
                .flatMap { response -> Observable.just(handleResponse(response)) }
    }

    fun changePass(
            pass: String,
            confPass: String,
            code: String
    ): Observable<RoutePrediction<AuthResponse>> {
        return authService.resetPasswordChange(
                pass,
                confPass,
                code,
                appConfig.localeApp,
                appConfig.localeApp)
                .flatMap { response -> Observable.just(handleResponse(response)) }
    }

    /**
     * Read from the network config on each call, not cached here.
     */
    fun getCaptchaUrl(): String = accountNetConfig.resetPassCaptchaUrl
}
