/*
 * Holds one contact entry; every field defaults to an empty string, and only title may be null.
 */
package ru.alrevo.common.toolsFragments.network.model.contacts.response

data class Contact constructor(val type: String = "",
                               val title: String? = "",
                               val contact: String = "",
                               val address: String = "")
