package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode

/**
 * How the confirmation code is sent; the lower-case name is the request value ("sms", "call").
 */
enum class CodeReceiveMethod {
    SMS, CALL
}
