/*
 * Models an authentication reply built on Response, carrying client data, a code-required flag,
 * params, a timer, captcha, unique and remain values. It compares and hashes instances by value
 * over the seven fields declared here.
 */
package ru.alrevo.personal_account.components.authorization.common.network.response

import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Response
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Timer

class AuthResponse : Response() {
    val captcha: String = ""
    var clientData: ClientData? = null
        private set

    var codeRequired: Boolean? = null
        private set
    val unique: String = ""
    var params: Params? = null
        private set
    /**
     * Defaults to -1, so an instance that never received a value is unequal to one holding zero.
     */
    val remain: Int = -1
    /**
     * Unlike the other nullable fields, timer has a public setter.
     */
    var timer: Timer? = null

    /**
     * Checks the plain string and integer fields first, then the nullable objects, using their own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthResponse) return false
        if (captcha != other.captcha) return false
        if (unique != other.unique) return false
        if (remain != other.remain) return false
        if (clientData != other.clientData) return false
        if (timer != other.timer) return false
        if (params != other.params) return false
        if (codeRequired != other.codeRequired) return false
        return true
    }

    /**
     * Folds the fields in the same order as equals with a multiplier of 31, and each null field
     * adds 0, so equal instances hash equally.
     */
    override fun hashCode(): Int {
        var result = captcha.hashCode()
        result = 31 * result + unique.hashCode()
        result = 31 * result + remain
        result = 31 * result + (clientData?.hashCode() ?: 0)
        result = 31 * result + (timer?.hashCode() ?: 0)
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + (codeRequired?.hashCode() ?: 0)
        return result
    }
}
