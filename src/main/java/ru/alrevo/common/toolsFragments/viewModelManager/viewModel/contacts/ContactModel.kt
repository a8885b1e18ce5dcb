/*
 * Holds one contact entry of a given type; its text fields default to empty strings.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts

data class ContactModel(
        val type: ContactsType,
        val title: String = "",
        val contact: String = "",
        val address: String = ""
)
