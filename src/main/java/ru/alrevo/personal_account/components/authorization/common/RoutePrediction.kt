package ru.alrevo.personal_account.components.authorization.common

import ru.alrevo.personal_account.common.mvpir.EnterPoint

/**
 * A server response together with the screen it sends the user to (null: stay on this screen),
 * and whether the response text should be shown to the user.
 */
class RoutePrediction<T>(val response: T, val routeTo: EnterPoint? = null) {

    /**
     * True unless the handler turned it off because the next screen gives the feedback itself.
     */
    var showMessage: Boolean = true
        /**
         * Only showMessage(show) changes it, and that call returns this so it can be chained.
         */
        private set

    /**
     * Sets [showMessage] and returns this prediction, so it can end a handler's return statement.
     */
    fun showMessage(show: Boolean): RoutePrediction<T> {
        showMessage = show
        return this
    }

    /**
     * For example, "RoutePrediction(routeTo=null, showMessage=true, response=...)" is a reply that
     * stays on this screen.
     */
    override fun toString(): String = "RoutePrediction(routeTo=$routeTo, showMessage=$showMessage, response=$response)"
}
