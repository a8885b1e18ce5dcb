package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts

import ru.alrevo.accountComponent.R

/**
 * Each constant carries its icon drawable, separate from the messenger icons in ContactsType.
 */
enum class SocialNetworkType(val imageRes: Int) {

    FACEBOOK(R.drawable.ic_facebook),
    TWITTER(R.drawable.ic_twitter),
    VKONTAKTE(R.drawable.ic_vkontakte),
    INSTAGRAM(R.drawable.ic_instagram),
    OK(R.drawable.ic_odnoklas),
    YOUTUBE(R.drawable.ic_youtube)
}
