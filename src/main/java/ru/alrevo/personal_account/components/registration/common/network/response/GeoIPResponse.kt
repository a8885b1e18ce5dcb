package ru.alrevo.personal_account.components.registration.common.network.response

import ru.alrevo.personal_account.components.registration.common.network.dto.Data

/**
 * Reply of the geo-IP lookup: `{"success":bool, "data":{"country":{...}, "city":{...}}}`.
 */
class GeoIPResponse {
    var success: Boolean = false
    /**
     * Null when the lookup returned no place; readers check it before use.
     */
    var data: Data? = null
}
