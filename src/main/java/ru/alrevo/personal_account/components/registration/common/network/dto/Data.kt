package ru.alrevo.personal_account.components.registration.common.network.dto

/**
 * Where the geo-IP lookup places the user: `{"country":{...}, "city":{...}}`.
 */
class Data(
        var country: Country? = null,
        var city: City? = null
)
