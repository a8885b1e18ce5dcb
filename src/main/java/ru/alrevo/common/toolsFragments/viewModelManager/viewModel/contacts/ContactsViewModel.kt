/*
 * Bundles the data of a contacts screen: chat availability, available time, contact entries,
 * social network links and departments, all empty by default.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts

data class ContactsViewModel(
        val hasChat: Boolean = false,
        val availableTime: String = "",
        val contactModels: ArrayList<ContactModel> = arrayListOf(),
        val snModels: ArrayList<SocialNetworkModel> = arrayListOf(),
        val departments: List<String> = emptyList()
)
