/*
 * Kinds of code confirmation, each paired with a desc string identifier.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode

enum class ConfirmationCodeType(var desc: String) {
    CHANGE_LEVERAGE("accountChangeLeverage"),
    CHANGE_ACCOUNT_PASS("accountChangePassword"),
    CHANGE_PHONE_PASS("accountChangePhone")
}
