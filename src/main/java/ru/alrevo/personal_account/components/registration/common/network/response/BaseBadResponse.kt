package ru.alrevo.personal_account.components.registration.common.network.response

/**
 * A failed registration reply: success is false, error and text say why.
 */
class BaseBadResponse : RegisterResponse() {
    /**
     * Keeps a locally built failure reply from counting as a success.
     */
    init {
        success = false
    }
}
