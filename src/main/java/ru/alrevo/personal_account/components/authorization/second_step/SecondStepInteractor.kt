/*
 * Wraps the two network calls of the second authorization step: requesting a confirmation code and
 * submitting it. Both pass the app locale twice to the service and turn each response into a
 * RoutePrediction through handleResponse.
 */
package ru.alrevo.personal_account.components.authorization.second_step

import io.reactivex.Observable

import ru.alrevo.AppConfig
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.IAuthService
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

class SecondStepInteractor constructor (private val authService: IAuthService,
                                        private val appConfig: AppConfig) {

    //Запрос кода подтверждения аутентификации
    fun getCode(): Observable<RoutePrediction<AuthResponse>> {
        return authService.secondStepCode(appConfig.localeApp, appConfig.localeApp)
                .flatMap {
                    // Each response becomes exactly one RoutePrediction, so this flatMap acts like
                    // map.
                    Observable.just(handleResponse(it))
                }
    }

    //Подтверждение аутентификации
    fun sendCode(confirmCode: String): Observable<RoutePrediction<AuthResponse>> {
        // The code is sent as given; no trimming or check happens here.
        return authService.secondStepComplete(confirmCode, appConfig.localeApp, appConfig.localeApp)
                .flatMap {
                    Observable.just(handleResponse(it))
                }
    }

}
