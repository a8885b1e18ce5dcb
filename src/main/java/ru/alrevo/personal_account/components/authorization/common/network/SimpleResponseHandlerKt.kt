/*
 * Turns authorization and registration server responses into RoutePrediction objects that pair the
 * response with the EnterPoint of the next screen. Each handleResponse overload logs the error and
 * text first. The two main overloads also report a non-empty error to analytics, then choose the
 * route by matching the upper-cased error code against enum constant names, so the case the server
 * uses does not matter. Unmatched codes, including an empty error, give a prediction built without
 * an EnterPoint.
 */
package ru.alrevo.personal_account.components.authorization.common.network

import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.replaceText
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Response
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Timer
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse
import ru.alrevo.personal_account.components.registration.common.network.RegError
import ru.alrevo.personal_account.components.registration.common.network.response.RegisterResponse

fun handleResponse(response: AuthResponse): RoutePrediction<AuthResponse> {
    Log.e("Auth handleResponse", response.error, response.text)
    if (response.error.isNotEmpty()) {
        ATrack.track(
                TrackerEvent("Authorization", "Error")
                        .withValues(AuthError.KEY.value, response.error))
    }
    when (response.error.toUpperCase()) {
        AuthError.CAPTCHA.name -> return RoutePrediction(response, EnterPoint.AUTH_CAPTCHA)
        AuthError.SECOND_STEP.name -> return RoutePrediction(response, EnterPoint.AUTH_SECOND_STEP)
        AuthError.NEW_PASSWORD.name -> return RoutePrediction(response, EnterPoint.AUTH_CHANGE_PASSWORD)
        // Besides the general error event, this code sends an extra "Restore password" event and
        // then routes to the forced password change screen, as NEW_PASSWORD does.
        AuthError.PASSWORD_EQUALS_TO_CURRENT.name -> {
            ATrack.track(
                    TrackerEvent("Authorization", "Restore password")
                            .withValues(AuthError.KEY.value, response.error))
            return RoutePrediction(response, EnterPoint.AUTH_CHANGE_PASSWORD)
        }
        // Denied access and both pin code states send the user back to the login and password
        // screen.
        AuthError.ACCESS_DENIED.name -> return RoutePrediction(response, EnterPoint.AUTH_LOGIN_PASS)
        AuthError.PIN_CODE_BLOCKED.name -> return RoutePrediction(response, EnterPoint.AUTH_LOGIN_PASS)
        AuthError.PIN_CODE_INVALIDATED.name -> return RoutePrediction(response, EnterPoint.AUTH_LOGIN_PASS)
        // The response is mutated here: replaceText fills the {{time}} placeholder in its text
        // with remain before the prediction is built, and no EnterPoint is given.
        AuthError.BLOCKED.name -> {
            response.text = replaceText(response.text, response.remain, "{{time}}")
            return RoutePrediction(response)
        }
        else -> return RoutePrediction(response)
    }
}

fun handleResponse(response: RegisterResponse): RoutePrediction<RegisterResponse> {
    Log.e("Registration handleResponse", response.error, response.text)
    // Registration errors are tracked under the same AuthError.KEY name as authorization errors.
    if (response.error.isNotEmpty()) {
        ATrack.track(
                TrackerEvent("Registration", "Error")
                        .withValues(AuthError.KEY.value, response.error))
    }
    when (response.error.toUpperCase()) {
        // showMessage(false) is chained for the captcha request, send failure, already-client,
        // already-authorized and timer cases. An invalid captcha, an invalid phone and a
        // uniqueness error keep the default.
        RegError.SHOW_CAPTCHA.name -> return RoutePrediction(response, EnterPoint.REG_CAPTCHA).showMessage(false)
        RegError.CAPTCHA_INVALID.name -> return RoutePrediction(response, EnterPoint.REG_CAPTCHA)
        RegError.CODE_SEND_FAILED.name -> return RoutePrediction(response).showMessage(false)
        RegError.ALREADY_CLIENT.name -> return RoutePrediction(response, EnterPoint.AUTH_LOGIN_PASS).showMessage(false)
        RegError.ALREADY_AUTHORIZED.name -> return RoutePrediction(response, EnterPoint.END).showMessage(false)
        RegError.PHONE_INVALID.name -> return RoutePrediction(response, EnterPoint.REG_CREDENTIAL)
        RegError.UNIQUENESS_ERROR.name -> return RoutePrediction(response, EnterPoint.REG_CREDENTIAL)
        RegError.TIMER_ERROR.name -> return RoutePrediction(response).showMessage(false)
        else -> return RoutePrediction(response)
    }
}

/**
 * This overload only logs: it sends no analytics event and chooses no EnterPoint, whatever the
 * error.
 */
fun handleResponse(response: Response): RoutePrediction<Response> {
    Log.e("Auth handleResponse", response.error, response.text)
    return RoutePrediction(response)
}

/**
 * Both counter arguments of Timer receive leftSeconds, so convertToTimer(60, text) builds
 * Timer(60, 60, text).
 */
fun convertToTimer(leftSeconds: Int, text: String): Timer {
    return Timer(leftSeconds, leftSeconds, text)
}
