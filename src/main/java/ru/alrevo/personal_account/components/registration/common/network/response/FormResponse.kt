/*
 * Describes registration form data deserialized by Gson, including allowed send types, countries,
 * currencies, a confirmation timer and prefilled personal fields. SerializedName maps snake_case
 * JSON keys onto camelCase properties, while unannotated properties such as api_error_code use
 * their own names as keys. Nullable fields stay null when their key is absent.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

import com.google.gson.annotations.SerializedName

import ru.alrevo.personal_account.components.registration.common.network.dto.Country

class FormResponse {

    @SerializedName("allowed_send_types")
    var allowedSendTypes: List<String>? = null

    /**
     * Typed Any? so Gson keeps whatever JSON value arrives, for example a map for an object or a
     * Double for a number; readers must check the type before use.
     */
    var city: Any? = null

    @SerializedName("city_id")
    var cityId: Any? = null

    @SerializedName("confirmation_timer")
    var confirmationTimer: Int? = null

    var countries: List<Country>? = null

    var currencies: List<String>? = null

    var discountName: Any? = null

    var geoIpCountry: Any? = null

    @SerializedName("is_planned_investment_choice_enabled")
    var isPlannedInvestmentChoiceEnabled: Boolean? = null

    var state: Any? = null

    @SerializedName("target_site_mode")
    var targetSiteMode: Any? = null

    @SerializedName("first_name")
    var firstName: String = ""

    @SerializedName("last_name")
    var lastName: String = ""

    @SerializedName("mobile_phone")
    var mobilePhone: String = ""

    @SerializedName("entry_point")
    var entryPoint: String = ""

    @SerializedName("success_url")
    var successUrl: String = ""

    var email: String = ""

    var signup: String = ""

    var forename: String = ""

    /**
     * Defaults to true, so a response without a success key reads as successful.
     */
    var success: Boolean = true

    var api_error_code: String = ""

}
