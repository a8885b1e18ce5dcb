/*
 * Holds a city's id, name and state, with factories for a placeholder city and for a city list
 * built from an id-to-name map.
 */
package ru.alrevo.personal_account.components.registration.common.network.dto

import ru.alrevo.common.utils.stringOf

data class City(var id : Int? = null,
                var name: String? = null,
                var state: String? = null) {

    companion object {
        const val UNDEFINED_ID = -1
        const val CUSTOM_ID = -2

        /**
         * Uses UNDEFINED_ID and empty strings rather than nulls, so isBroken returns false for
         * this placeholder.
         */
        fun createSafe() : City{
            return City(UNDEFINED_ID, "", "")
        }

        // Map keys are city ids, values are city names
        fun convert(map: Map<String, Any>): List<City> {

            if (map.isEmpty())
                return ArrayList()

            val result: MutableList<City> = mutableListOf()
            for ((key, value) in map.entries){
                // Each key must parse as an integer or toInt throws, e.g. "12" gives id 12; state
                // is left null.
                result.add(City(key.toInt(), value.stringOf()))
            }

            return result
        }
    }

    /**
     * Only id and name are checked; a null state still counts as usable.
     */
    fun isBroken(): Boolean {
        return id == null || name == null
    }
}
