/*
 * Pairs a social network type with the link opened for that network.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts

data class SocialNetworkModel(
        val type: SocialNetworkType,
        val link: String
)
