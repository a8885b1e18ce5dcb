package ru.alrevo.common.toolsFragments.fragments.contacts

import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsType

/**
 * Opens a contact of the contacts screen in the app that serves its link: the dialler for a phone,
 * the mail app for an email, the messenger for the others.
 */
interface OnContactsClickListener {

    fun onContactClicked(address: String)

    companion object {

        fun createClickListener(fragment: AlrevoContactsFragment, type: ContactsType): OnContactsClickListener =
            object : OnContactsClickListener {
                override fun onContactClicked(address: String) {
                    // The address is trimmed first, so surrounding spaces reach neither the prefix
                    // check nor the link.
                    fragment.startUri(uriOf(type, address.trim()))
                }
            }

        /**
         * The server gives messenger contacts as links ("viber://...", "skype:...?call", a web
         * page); a phone number or an email address without its scheme gets "tel:" or "mailto:".
         */
        internal fun uriOf(type: ContactsType, address: String): String = when {
            // Only digits and '+' are kept: "+1 (555) 010-0000" gives "tel:+15550100000". An
            // address already starting with "tel:" is passed unchanged.
            type == ContactsType.PHONE && !address.startsWith("tel:") -> "tel:" + address.filter { it.isDigit() || it == '+' }
            // The address itself is kept as given.
            type == ContactsType.EMAIL && !address.startsWith("mailto:") -> "mailto:$address"
            else -> address
        }
    }
}
