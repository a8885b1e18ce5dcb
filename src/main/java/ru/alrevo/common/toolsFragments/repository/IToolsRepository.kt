package ru.alrevo.common.toolsFragments.repository

import io.reactivex.Observable
import ru.alrevo.common.toolsFragments.network.model.confirmCode.response.CodeResponse
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.CodeReceiveMethod
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsViewModel

/**
 * Data of the tools screens (contacts, confirmation codes); answers arrive on the main thread.
 */
interface IToolsRepository {
    fun getContactsViewModel(): Observable<ContactsViewModel>

    /**
     * Asks for a confirmation code of the change type, sent the given way; code is the captcha
     * text when the server asked for one.
     */
    fun getCode(fragmentType: ConfirmationCodeType, receiveType: CodeReceiveMethod, code: String?): Observable<CodeResponse>

    fun leverageChanged(leverage: Int, accNumber: String, platformType: String, confirmCode: String?): Observable<CodeResponse>

    fun passChanged(pass: String, accNumber: String, platformType: String, confirmCode: String?): Observable<CodeResponse>

    fun passPhoneChanged(pass: String, accNumber: String, platformType: String, confirmCode: String?): Observable<CodeResponse>
}
