package ru.alrevo.common.toolsFragments.fragments.confirmationCode

import ru.alrevo.common.mvpir.IPresenter
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.CodeReceiveMethod
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.IConfirmationCodeData

/**
 * Presenter of the confirmation code screen: requests a code (by SMS or call, with captcha when the
 * server asks) and confirms the change with it.
 */
interface IConfirmationCodePresenter : IPresenter<IConfirmationCodeView> {
    /**
     * The change the screen confirms, as set by [setArgData].
     */
    val currentType: ConfirmationCodeType

    /**
     * This picks SMS or call for the code that btnReceiveClicked requests.
     */
    fun setReceiveMethod(type: CodeReceiveMethod)

    /**
     * Gets true when the change was made, false when the server refused it.
     */
    fun setResultListener(callBack: ((Boolean) -> Unit)?)

    fun btnReceiveClicked()

    /**
     * This continues a code request that the server held back for a captcha.
     */
    fun captchaReceived(captcha: String)

    fun btnChangeClicked(code: String)

    /**
     * This sets what currentType returns. Call it before a code is requested or confirmed.
     */
    fun setArgData(data: IConfirmationCodeData, type: ConfirmationCodeType)
}
