/*
 * Holds first and last names beside their original values.
 */
package ru.alrevo.registration.widget.user_credential.full_name

import ru.alrevo.common.Model

data class FLOnModel(
        val firstName: String = "",
        val lastName: String = "",
        val originalFirstName: String = "",
        val originalLastName: String = ""
) : Model {

    /**
     * Empty if either original name is empty, regardless of firstName and lastName.
     */
    override fun isEmpty(): Boolean = originalFirstName.isEmpty() || originalLastName.isEmpty()
}
