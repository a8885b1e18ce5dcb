/*
 * Wraps the registration network service so that every service call carries the app locale, taken
 * from appConfig.localeApp, for both of its locale arguments. Form, city search and email checks
 * pass the service stream through as it is. getGeoIp rewrites the geo response so callers always
 * get non-null, non-broken country and city objects. getCode and register read their request
 * fields from a UserCredentialModel and map each raw response through handleResponse into a
 * RoutePrediction. register chooses one of two endpoints based on the locale checks.
 */
package ru.alrevo.personal_account.components.registration.common

import io.reactivex.Observable
import ru.alrevo.AppConfig
import ru.alrevo.common.injection.components_sdk.localeIsRuCh
import ru.alrevo.common.injection.components_sdk.localeIsUa
import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.common.network.AccountNetConfig
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.handleResponse
import ru.alrevo.personal_account.components.registration.common.network.IRegService
import ru.alrevo.personal_account.components.registration.common.network.dto.City
import ru.alrevo.personal_account.components.registration.common.network.dto.Country
import ru.alrevo.personal_account.components.registration.common.network.dto.Data
import ru.alrevo.personal_account.components.registration.common.network.response.EmailValidationResponse
import ru.alrevo.personal_account.components.registration.common.network.response.FormResponse
import ru.alrevo.personal_account.components.registration.common.network.response.GeoIPResponse
import ru.alrevo.personal_account.components.registration.common.network.response.RegisterResponse

class RegistrationInteractor(
        private val service: IRegService,
        private val appConfig: AppConfig,
        private val accountNetConfig: AccountNetConfig){

    fun getForm(): Observable<FormResponse> {
        // The same locale value fills both locale parameters here, and every other service call in
        // this class does the same.
        return service.getForm(appConfig.localeApp, appConfig.localeApp)
    }

    /**
     * Get user location
     */
    fun getGeoIp(): Observable<GeoIPResponse> {
        // The map mutates the emitted response in place and emits that same object, so subscribers
        // always see a data object with a country and a city set.
        return service.getGeoIpData(appConfig.localeApp, appConfig.localeApp)
                .map { response ->
                    if (response.data == null) {
                        // This null check has to come first so that the !! dereferences below
                        // cannot throw on a response without data.
                        response.data = Data()
                    }
                    // replace missing country and city with safe defaults
                    if (response.data!!.country == null) {
                        // Missing values are filled in before the broken checks run, because
                        // isBroken is called through !! and would fail on a null country or city.
                        response.data!!.country = Country.createSafe()
                    }
                    if (response.data!!.city == null) {
                        response.data!!.city = City.createSafe()
                    }
                    // replace broken country and city with safe defaults
                    if (response.data!!.country!!.isBroken()) {
                        response.data!!.country = Country.createSafe()
                    }
                    if (response.data!!.city!!.isBroken()) {
                        response.data!!.city = City.createSafe()
                    }
                    response
                }
    }

    /**
     * Make search cities request
     */
    fun findCities(country: String, query: String): Observable<Any> {
        // The result is typed Observable<Any>, so callers must cast or inspect the emitted value
        // themselves.
        return service.findCities(appConfig.localeApp,
                appConfig.localeApp, country, query)
    }

    /**
     * Make check email request
     */
    fun checkEmail(email: String): Observable<EmailValidationResponse> {
        return service.checkEmail(email,
                appConfig.localeApp, appConfig.localeApp)
    }

    /**
     * Get code SMS or Call
     */
    fun getCode(model: UserCredentialModel, captcha: String? = null): Observable<RoutePrediction<RegisterResponse>> {
        // The phone number is the digits-only mobilePhone, and sendThrough is wrapped in a
        // one-element array. captcha stays null unless the caller passes one. flatMap with
        // Observable.just works as a plain map through handleResponse.
        return service.getCode(
                model.mobilePhone,
                model.email,
                arrayOf(model.sendThrough),
                appConfig.localeApp,
                appConfig.localeApp,
                captcha).flatMap { Observable.just(handleResponse(it)) }
    }

    /**
     * This only reads the captcha address from the network config and makes no request.
     */
    fun getCaptchaUrl(): String = accountNetConfig.registrationCaptchaUrl

    /**
     * Make Register request
     */
    fun register(model: UserCredentialModel, receivedCode: String): Observable<RoutePrediction<RegisterResponse>> {
        // The standard endpoint is used only when the locale is neither RuCh nor Ua. A Ua locale
        // therefore also goes to registerRuCh.
        return if (!localeIsRuCh(appConfig) && !localeIsUa(appConfig)) {
            // A null clientToken is sent as an empty string, and mobileAppId is converted with
            // stringOf before sending.
            service.register(
                    model.firstName,
                    model.lastName,
                    model.birthDate,
                    model.country,
                    model.city,
                    model.cityId,
                    model.mobilePhone,
                    arrayOf(model.sendThrough),
                    model.email,
                    receivedCode,
                    model.isClientAgreed,
                    model.isNewsLetterAllowed,
                    appConfig.clientToken ?: "",
                    appConfig.mobileAppId.stringOf(),
                    appConfig.localeApp, appConfig.localeApp)
                    .flatMap { Observable.just(handleResponse(it)) }
        } else {
            // This endpoint takes the same fields as register plus orFirstName and orLastName,
            // which are placed right after the first and last name.
            service.registerRuCh(
                    model.firstName,
                    model.lastName,
                    model.orFirstName,
                    model.orLastName,
                    model.birthDate,
                    model.country,
                    model.city,
                    model.cityId,
                    model.mobilePhone,
                    arrayOf(model.sendThrough),
                    model.email,
                    receivedCode,
                    model.isClientAgreed,
                    model.isNewsLetterAllowed,
                    appConfig.clientToken ?: "",
                    appConfig.mobileAppId.stringOf(),
                    appConfig.localeApp, appConfig.localeApp)
                    .flatMap { Observable.just(handleResponse(it)) }
        }
    }
}
