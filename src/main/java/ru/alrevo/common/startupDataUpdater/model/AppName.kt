/*
 * Pairs each app kind with the lowercase, hyphenated string held in reqName.
 */
package ru.alrevo.common.startupDataUpdater.model

enum class AppName(val reqName: String) {
    INVEST("invest"),
    MOBILE("mobile"),
    FIX_CONTRACTS("fix-contracts")
}
