/*
 * Wraps the auth service's PIN-code requests. It fills in the locale and language from AppConfig,
 * and for login also the client token and installation id. Each raw AuthResponse is mapped through
 * handleResponse into a RoutePrediction. Each method returns the service's Observable with only
 * its emissions transformed, so errors and scheduling pass through unchanged.
 */
package ru.alrevo.personal_account.components.authorization.pin_finger

import io.reactivex.Observable

import ru.alrevo.AppConfig
import ru.alrevo.common.mvpir.IInteractor
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

class PinFingerInteractor(private val authService: IAuthService, private val appConfig: AppConfig) : IInteractor {

    /**
     * The server type code is the enum position plus one: the first PinCodeType constant is sent
     * as 1, the second as 2. The !! on clientToken and appInstallationId throws
     * NullPointerException while building the call if either is unset.
     */
    fun pinCodeLogin(code: String, typePin: PinCodeType): Observable<RoutePrediction<AuthResponse>> {
        return authService.pinCodeLogin(
                clientToken = appConfig.clientToken!!,
                code = code,
                typePin = typePin.ordinal+1,
                appInstallId = appConfig.appInstallationId!!,
                locale = appConfig.localeApp,
                lang = appConfig.localeApp)
                .flatMap { Observable.just(handleResponse(it)) }
    }

    /**
     * code is sent as the old PIN and confirmCode as the new one, with the same ordinal+1 type
     * code as login.
     */
    fun pinCodeUpdate(code: String, confirmCode: String, typePin: PinCodeType): Observable<RoutePrediction<AuthResponse>> {
        return authService.pinCodeUpdate(
                oldCode = code,
                code = confirmCode,
                typePin = typePin.ordinal+1,
                locale = appConfig.localeApp,
                lang = appConfig.localeApp)
                .flatMap { Observable.just(handleResponse(it)) }
    }

    /**
     * Takes raw type numbers rather than PinCodeType, so no ordinal+1 mapping is applied here. The
     * IntArray is boxed into Array<Int> for the service call.
     */
    fun pinCodeInvalidate(vararg pinCodeTypes: Int): Observable<RoutePrediction<AuthResponse>> {
        return authService.pinCodeInvalidate(
                typePin = pinCodeTypes.toTypedArray(),
                locale = appConfig.localeApp,
                lang = appConfig.localeApp)
                .flatMap { Observable.just(handleResponse(it)) }
    }
}
