/*
 * States of code confirmation; SUCCESS carries the confirmed code.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode

enum class ConfirmCodeState {
    IN_PROGRESS, SUCCESS;

    var code = ""
}
