/*
 * Lists the supported contact channels, each carrying the drawable resource shown as its icon,
 * from phone and email to messengers.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts

import ru.alrevo.accountComponent.R

enum class ContactsType(val imageRes: Int) {

    PHONE(R.drawable.ic_local_phone_material),
    EMAIL(R.drawable.ic_post_message),

    VIBER(R.drawable.ic_viber_call),
    SKYPE(R.drawable.ic_skype),

    FACEBOOK(R.drawable.ic_messenger),
    TELEGRAM(R.drawable.ic_telegram_android),
    VKONTAKTE(R.drawable.ic_vk)
}
