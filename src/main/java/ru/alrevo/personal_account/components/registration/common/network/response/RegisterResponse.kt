/*
 * Extends the auth Response with registration results: a validity flag, client data, names of
 * affected fields, a timer and params. The companion's generateResponse builds a canned response
 * for a RegError, either a success carrying fixed client data or a BaseBadResponse carrying an
 * error key and a Russian message. Because BaseBadResponse values are returned where a
 * RegisterResponse is expected, BaseBadResponse must be a subtype of this open class.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Response
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Timer
import ru.alrevo.personal_account.components.authorization.common.network.response.Params
import ru.alrevo.personal_account.components.registration.common.network.RegError

open class RegisterResponse : Response() {

    var isValid = false

    var clientData: ClientData? = null

    /**
     * Names of form fields tied to an error; empty by default and filled only by the
     * UNIQUENESS_ERROR branch below.
     */
    var fields: MutableList<String> = mutableListOf()


    var timer: Timer? = null

    var params: Params? = null

    companion object Registration {

        /**
         * Each call builds a new instance, so a caller may change the result without affecting
         * later calls. Any RegError value not listed falls through to a bare BaseBadResponse on
         * which this method sets no error key or text.
         */
        fun generateResponse(key: RegError): RegisterResponse {

            return when (key) {
                // The only branch that sets success and isValid to true and fills clientData.
                RegError.SUCCESS -> RegisterResponse().apply {
                    success = true
                    isValid = true
                    // The client data is the same fixed set of values on every call.
                    clientData = ClientData(
                        "11817301",
                        "Иванов Иван",
                        "Иванов Иван",
                        "ivan.ivanov@mail.example",
                        "80000000000"
                    )
                }
                // Each error branch sets error to the enum constant's name, except ALREADY_CLIENT,
                // which maps to REG_ALREADY_CLIENT.
                RegError.INVALID_CONFIRMATION_CODE -> BaseBadResponse().apply {
                    error = "INVALID_CONFIRMATION_CODE"
                    text = "Неверный код подтверждения"
                }
                RegError.CODE_WAS_NOT_SEND -> BaseBadResponse().apply {
                    error = "CODE_WAS_NOT_SEND"
                    text = "Код не был отправлен. Отправьте запрос повторно."
                }
                RegError.ALREADY_CLIENT -> BaseBadResponse().apply {
                    error = "REG_ALREADY_CLIENT"
                    text = "В компании уже зарегистрирован Личный кабинет с таким e-mail. Чтобы авторизоваться в этом Личном кабинете, пожалуйста, введите логин и пароль."
                }
                // The only error branch that also lists fields: mobile_phone, first_name,
                // last_name and birth_date.
                RegError.UNIQUENESS_ERROR -> BaseBadResponse().apply {
                    error = "UNIQUENESS_ERROR"
                    text = "В компании уже зарегистрирован Личный кабинет с данными, которые Вы указали"
                    fields = mutableListOf(
                        "mobile_phone",
                        "first_name",
                        "last_name",
                        "birth_date"
                    )
                }
                RegError.ALREADY_AUTHORIZED -> BaseBadResponse().apply {
                    error = "ALREADY_AUTHORIZED"
                    text = "Неизвестная ошибка"
                }
                RegError.CONFIRMATION_CODE_CHECK_LIMIT_EXCEED -> BaseBadResponse().apply {
                    error = "CONFIRMATION_CODE_CHECK_LIMIT_EXCEED"
                    text =
                        "Количество попыток на введение кода подтверждения ограничено. Отправленный Вам код был аннулирован. Запросите новый."
                }
                RegError.PHONE_INVALID -> BaseBadResponse().apply {
                    error = "PHONE_INVALID"
                    text = "Неверный номер телефона. Укажите другой номер."
                }
                else -> BaseBadResponse()
            }
        }
    }
}
