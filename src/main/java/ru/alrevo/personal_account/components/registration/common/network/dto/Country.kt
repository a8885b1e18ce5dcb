/*
 * Country entry filled by Gson, where SerializedName maps the JSON keys code_2l and phone_code
 * onto camelCase properties and every field defaults to an empty string or false.
 */
package ru.alrevo.personal_account.components.registration.common.network.dto

import com.google.gson.annotations.SerializedName

class Country {

    var id : String = ""
    var text: String = ""
    var letter: Boolean = false

    @SerializedName("code_2l")
    var code2l: String = ""

    @SerializedName("phone_code")
    var phoneCode: String = ""

    companion object {
        /**
         * Returns a fresh default instance, the same as calling the constructor.
         */
        fun createSafe() : Country {
            return Country()
        }
    }

    fun isBroken(): Boolean {
        return id == null || text == null || letter == null || code2l == null || phoneCode == null
    }
}
