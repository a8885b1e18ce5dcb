/*
 * Turns raw Retrofit response bodies into typed objects, while spotting server error payloads and
 * broadcasting them as ErrorCode events. checkAuthAndMap is the entry point: it runs the request
 * on the io scheduler, passes each body through mapToObject, and sends any thrown error to
 * httpErrorHandle. Bodies are scanned for ErrorKey substrings. An authorization error waits on the
 * shared authObservable and then resubscribes to the request. The other matches push an event or
 * open the second auth step and stall the stream, and anything else is parsed with Gson. All
 * events flow through errorSubject, which getErrorObservable exposes and the init block also feeds
 * with auth cancellations.
 */
package ru.alrevo.common.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.IOException
import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass
import okhttp3.ResponseBody
import retrofit2.HttpException
import ru.alrevo.accountComponent.R
import ru.alrevo.payment.model.network.CalcValidationError
import ru.alrevo.payment.model.network.ErrorCode
import ru.alrevo.payment.model.network.ProfileError
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.state_observer.AuthState

/**
 * Class for processing server errors and sending them to the subscriber.
 * Contains processors for various types of server errors.
 *
 * Accepts the following error types
 * - [ErrorKey.ALREADY_HAVE_WAITING] [ErrorCode.ALREADY_HAVE_WAITING]
 * - [ErrorKey.INSUFFICIENT_FREE_FUNDS] [ErrorCode.INSUFFICIENT_FREE_FUNDS]
 * - [ErrorKey.ACCESS_DENIED] starts authorization and repeats the request
 * - [ErrorKey.INVESTMENT] [ErrorCode.INVESTMENT_ERROR]
 * - [ErrorKey.PAMM_ERROR] [ErrorCode.PRODUCT_ERROR]
 * - [ErrorKey.PAMM_STOP_TIME] [ErrorCode.STOP_TIME_PASSED]
 * - [ErrorKey.PAYMENT_ERROR] [ErrorCode.FIELDS_VALIDATE_ERROR]
 * - [ErrorKey.PROHIBITED] [ErrorCode.PROHIBITED]
 * - [ErrorKey.SESSION_EXPIRED] starts authorization and repeats the request
 * - [ErrorKey.SECOND_STEP] opens the second authorization step
 * - [ErrorKey.PAMM_NOT_FOUND] [ErrorCode.PRODUCT_NOT_FOUND]
 * - [ErrorKey.PRODUCT_IS_NOT_TEST] [ErrorCode.PRODUCT_IS_NOT_TEST]
 *
 * In addition to these types, the processor processes `HttpException` and `IOException`.
 *
 * For handled error responses the resulting observable never emits.
 */
class ErrorHandler(private val appContext: Context, private val accManager: AccountManager) {

    /**
     * Serialized so that onNext calls from io threads, the auth flow and callers of
     * pushUnknownErrorEvent reach subscribers one at a time. Being a PublishSubject, it delivers
     * only the events raised after a subscriber joins.
     */
    private val errorSubject: Subject<ErrorCode> = PublishSubject.create<ErrorCode>().toSerialized()
    private val gson: Gson = GsonBuilder().create()

    /**
     * Marks the user unauthorized, opens the account screen through accManager, then emits the
     * first AUTHORIZED state and completes. share() lets requests that hit an auth error at the
     * same time wait on one login flow. Once that flow completes, the next subscriber starts a
     * fresh login.
     */
    private var authObservable: Observable<AuthState> = Observable.fromCallable {
        accManager.authSubject.onNext(AuthState.UNAUTHORIZED)
        accManager.show(appContext)
    }.flatMap {
        accManager.authObserver.filter { state -> state == AuthState.AUTHORIZED }.take(1)
    }
        .share()

    /**
     * Turns every CANCELED auth state into an AUTH_CANCELLED event, so listeners learn of the
     * cancellation while a request waiting on authObservable stays pending. retry() resubscribes
     * if the chain errors, which keeps this bridge running.
     */
    init {
        accManager.authSubject
            .filter { it == AuthState.CANCELED }
            .map { ErrorCode.AUTH_CANCELLED }
            .map { errorSubject.onNext(it) }
            .retry()
            .subscribe()
    }

    /**
     * Create and return transformer with error handler logic.
     */
    fun <T : Any> checkAuthAndMap(clazz: KClass<T>): ObservableTransformer<ResponseBody, T> = ObservableTransformer {
        // Errors raised inside mapToObject also reach httpErrorHandle. The non-JSON or mapping
        // IllegalStateException is passed on unchanged because it is neither an HttpException nor
        // an IOException.
        it.subscribeOn(Schedulers.io())
            .compose(mapToObject(clazz))
            .onErrorResumeNext { t: Throwable -> httpErrorHandle(t) }
    }

    /**
     * Generating "Unknown error" and notifies subscribers.
     * @param e - recived error
     */
    fun pushUnknownErrorEvent(e: Throwable?) {
        // Falls back to the generic server-error text when e is null or carries no message.
        val message = e?.message ?: appContext.getString(R.string.alrevo_sdk_server_error_descr)
        errorSubject.onNext(ErrorCode.UNKNOWN_ERROR.apply { description = message })
    }

    /**
     * Observabe for notify subscribers about Alrevo API error.
     * @see [ErrorCode]
     */
    fun getErrorObservable(): Observable<ErrorCode> = errorSubject.hide()

    /**
     * Keys are checked in the order below, and the first substring found wins. For example, a body
     * holding both an access_denied marker and PAYMENT_ERROR takes the re-authorization path.
     * Matching works on the raw text, not on parsed fields.
     */
    private fun <T : Any> mapToObject(clazz: KClass<T>): ObservableTransformer<ResponseBody, T> {
        return ObservableTransformer { sourceObservable ->
            sourceObservable.flatMap { body ->
                val json = body.string()

                // The body has already been read to text at this point. A response without a JSON
                // content type ends in the IllegalStateException at the bottom, whose message
                // carries that text.
                if (checkResponseIsJson(body)) {
                    if (json.contains(ErrorKey.ACCESS_DENIED) or json.contains(ErrorKey.SESSION_EXPIRED)) {
                        // Wait for a successful authorization, then repeat the source request
                        authObservable.flatMap {
                            // Resubscribing to the source repeats the network call, and composing
                            // with checkAuthAndMap runs the new body through the same checks. A
                            // second auth error therefore waits for another login.
                            sourceObservable
                        }.compose(checkAuthAndMap(clazz))
                    } else if (json.contains(ErrorKey.PAYMENT_ERROR)) {
                        try {
                            val calcValidationError = gson.fromJson(
                                json,
                                CalcValidationError::class.java
                            )
                            errorSubject.onNext(
                                ErrorCode.FIELDS_VALIDATE_ERROR
                                    .apply {
                                        // Only the first field description is reported. An empty
                                        // list, or a body that does not fit CalcValidationError,
                                        // throws here and is reported as UNKNOWN_ERROR by
                                        // otherErrorHandle.
                                        description = calcValidationError.errorData.messages.fieldsDesc[0]
                                    }
                            )
                        } catch (e: Exception) {
                            otherErrorHandle()
                        }
                        // The subscriber's onNext, onError and onComplete are never called for
                        // this request, so the pushed event is its only outcome.
                        Observable.never<T>()
                    } else if (json.contains(ErrorKey.INVESTMENT)) {
                        try {
                            val profileError = gson.fromJson(json, ProfileError::class.java)
                            val investError = ErrorCode.INVESTMENT_ERROR
                            // ProfileError.text is preferred as the description; when it is empty,
                            // the error field is used instead. The later branches and
                            // httpErrorHandle apply the same rule.
                            if (profileError.text.isNotEmpty()) {
                                investError.description = profileError.text
                                errorSubject.onNext(investError)
                            } else {
                                investError.description = profileError.error
                                errorSubject.onNext(investError)
                            }
                        } catch (e: Exception) {
                            otherErrorHandle()
                        }
                        Observable.never<T>()
                    } else if (json.contains(ErrorKey.PAMM_STOP_TIME)) {
                        try {
                            val profileError = gson.fromJson(json, ProfileError::class.java)
                            val stopTimeError = ErrorCode.STOP_TIME_PASSED
                            if (profileError.text.isNotEmpty()) {
                                stopTimeError.description = profileError.text
                                errorSubject.onNext(stopTimeError)
                            } else {
                                stopTimeError.description = profileError.error
                                errorSubject.onNext(stopTimeError)
                            }
                        } catch (e: Exception) {
                            otherErrorHandle()
                        }
                        Observable.never<T>()
                    } else if (json.contains(ErrorKey.PRODUCT_IS_NOT_TEST)) {
                        // PRODUCT_IS_NOT_TEST is a bare substring without the quoted error prefix,
                        // so it matches wherever it appears in the body.
                        try {
                            val profileError = gson.fromJson(json, ProfileError::class.java)
                            val productIsNotTest = ErrorCode.PRODUCT_IS_NOT_TEST
                            if (profileError.text.isNotEmpty()) {
                                productIsNotTest.description = profileError.text
                                errorSubject.onNext(productIsNotTest)
                            } else {
                                productIsNotTest.description = profileError.error
                                errorSubject.onNext(productIsNotTest)
                            }
                        } catch (e: Exception) {
                            otherErrorHandle()
                        }
                        Observable.never<T>()
                    } else if (json.contains(ErrorKey.INSUFFICIENT_FREE_FUNDS)) {
                        try {
                            val profileError = gson.fromJson(json, ProfileError::class.java)
                            val insufError = ErrorCode.INSUFFICIENT_FREE_FUNDS
                            if (profileError.text.isNotEmpty()) {
                                insufError.description = profileError.text
                                errorSubject.onNext(insufError)
                            } else {
                                insufError.description = profileError.error
                                errorSubject.onNext(insufError)
                            }
                        } catch (e: Exception) {
                            otherErrorHandle()
                        }
                        Observable.never<T>()
                    } else if (json.contains(ErrorKey.SECOND_STEP)) {
                        try {
                            // Opens the second authorization step instead of pushing an event.
                            // Only a failure to open it produces UNKNOWN_ERROR.
                            accManager.show(appContext, EnterPoint.AUTH_SECOND_STEP)
                        } catch (e: Exception) {
                            otherErrorHandle()
                        }
                        Observable.never<T>()
                    } else {
                        try {
                            // javaObjectType gives the boxed class for primitive KClasses, for
                            // example Int::class maps to java.lang.Integer, so Gson returns an
                            // object that Observable.just can carry.
                            Observable.just(gson.fromJson(json, clazz.javaObjectType))
                        } catch (e: Exception) {
                            // Wraps any Gson failure with the target class and the raw body.
                            // httpErrorHandle passes this error through without pushing an event.
                            throw IllegalStateException(
                                "Error on mapping to $clazz :: $json, with " +
                                    "exception: ${e.localizedMessage}"
                            )
                        }
                    }
                } else {
                    throw IllegalStateException("Object is not json response :: $json")
                }
            }
        }
    }

    /**
     * Pushes one ErrorCode for an HttpException or IOException, then rethrows the original
     * throwable so the subscriber still gets onError. Every other throwable is rethrown without an
     * event.
     */
    private fun <T : Any> httpErrorHandle(throwable: Throwable): Observable<T> {
        // Get server error out of [HttpException] or [IOException].
        // If any other error received, it will handle outside.
        return if (throwable is HttpException || throwable is IOException) {
            // Starts from UNKNOWN_ERROR so the finally block always has a value to push, even if
            // the cast or the parsing below throws.
            var errorCode: ErrorCode = ErrorCode.UNKNOWN_ERROR
            try {
                // For an IOException this cast throws ClassCastException, and the catch block
                // turns that into UNKNOWN_ERROR.
                val json = (throwable as HttpException).response()?.errorBody()?.string()
                json?.let { _json ->
                    when {
                        // The first matching branch wins. For example, an error body containing
                        // the PROHIBITED key yields ErrorCode.PROHIBITED, described by
                        // ProfileError.text, or by its error field when text is empty.
                        ErrorKey.PAMM_ERROR in _json -> {
                            errorCode = ErrorCode.PRODUCT_ERROR
                            val profileError = gson.fromJson(_json, ProfileError::class.java)
                            if (profileError.text.isNotEmpty()) {
                                errorCode.description = profileError.text
                            } else {
                                errorCode.description = profileError.error
                            }
                        }
                        ErrorKey.PAMM_NOT_FOUND in _json -> {
                            errorCode = ErrorCode.PRODUCT_NOT_FOUND
                            val profileError = gson.fromJson(_json, ProfileError::class.java)
                            if (profileError.text.isNotEmpty()) {
                                errorCode.description = profileError.text
                            } else {
                                errorCode.description = profileError.error
                            }
                        }
                        ErrorKey.PROHIBITED in _json -> {
                            errorCode = ErrorCode.PROHIBITED
                            val profileError = gson.fromJson(_json, ProfileError::class.java)
                            if (profileError.text.isNotEmpty()) {
                                errorCode.description = profileError.text
                            } else {
                                errorCode.description = profileError.error
                            }
                        }
                        ErrorKey.ALREADY_HAVE_WAITING in _json -> {
                            errorCode = ErrorCode.ALREADY_HAVE_WAITING
                            val profileError = gson.fromJson(_json, ProfileError::class.java)
                            if (profileError.text.isNotEmpty()) {
                                errorCode.description = profileError.text
                            } else {
                                errorCode.description = profileError.error
                            }
                        }
                        else -> {
                            errorCode = ErrorCode.UNKNOWN_ERROR
                            errorCode.description = appContext.getString(R.string.alrevo_sdk_server_error_descr)
                        }
                    }
                } ?: run {
                    // Reached when there is no response or the error body is null.
                    errorCode = ErrorCode.UNKNOWN_ERROR
                    errorCode.description = appContext.getString(R.string.alrevo_sdk_server_error_descr)
                }
            } catch (e: Exception) {
                errorCode = ErrorCode.UNKNOWN_ERROR
                errorCode.description = appContext.getString(R.string.alrevo_sdk_server_error_descr)
            } finally {
                // Runs on every path through the try, so each HttpException or IOException pushes
                // exactly one event before the error is rethrown.
                errorSubject.onNext(errorCode)
            }
            Observable.error(throwable)
        } else {
            Observable.error(throwable)
        }
    }

    /**
     * Pushes UNKNOWN_ERROR with the generic server-error text. mapToObject calls it when a matched
     * error body cannot be parsed or acted on.
     */
    private fun otherErrorHandle() {
        val otherError = ErrorCode.UNKNOWN_ERROR
        otherError.description = appContext.getString(R.string.alrevo_sdk_server_error_descr)
        errorSubject.onNext(otherError)
    }

    private fun checkResponseIsJson(body: ResponseBody): Boolean {

        val type = body.contentType()?.type() ?: ""
        val subtype = body.contentType()?.subtype() ?: ""

        // Both checks are substring tests, so application/json with a charset parameter and
        // application/problem+json both pass. A missing content type gives empty strings and
        // returns false.
        return type.contains("application") and subtype.contains("json")
    }

    /**
     * Substrings searched for in raw response text. Keys that include the quoted error name match
     * only when no space follows the colon, and they match any error value that begins with the
     * given text.
     */
    object ErrorKey {
        const val ACCESS_DENIED = "access_denied"
        const val SESSION_EXPIRED = "session_expired"
        const val PAYMENT_ERROR = "PAYMENT_ERROR"
        const val PAMM_STOP_TIME = "\"error\":\"PAMM.STOP_TIME_PASSED\""
        const val PAMM_NOT_FOUND = "\"error\":\"PAMM.DEPOSIT_TO"
        const val PAMM_ERROR = "\"error\":\"PAMM.NOT_FOUND"
        const val INVESTMENT = "\"error\":\"INVESTMENT"
        const val PROHIBITED = "\"error\":\"PAMM.INPUT_ON_FUND_PROHIBITED"
        const val ALREADY_HAVE_WAITING = "\"error\":\"PAMM.ALREADY_HAVE_WAITING_FUND_REQUEST_INPUT"
        const val INSUFFICIENT_FREE_FUNDS = "\"error\":\"PAMM.INSUFFICIENT_FREE_FUNDS"
        const val SECOND_STEP = "\"error\":\"second_step\""
        const val PRODUCT_IS_NOT_TEST = "TEST_NOT_IDENTICAL"
    }
}
