package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts

import ru.alrevo.accountComponent.R

/**
 * Each constant carries its icon drawable, separate from the messenger icons in ContactsType, and
 * the name shown under the icon.
 */
enum class SocialNetworkType(val imageRes: Int, val titleRes: Int) {

    FACEBOOK(R.drawable.ic_facebook, R.string.alrevo_contacts_facebook),
    TWITTER(R.drawable.ic_twitter, R.string.alrevo_contacts_twitter),
    VKONTAKTE(R.drawable.ic_vkontakte, R.string.alrevo_contacts_vkontakte),
    INSTAGRAM(R.drawable.ic_instagram, R.string.alrevo_contacts_instagram),
    OK(R.drawable.ic_odnoklas, R.string.alrevo_contacts_ok),
    YOUTUBE(R.drawable.ic_youtube, R.string.alrevo_contacts_youtube)
}
