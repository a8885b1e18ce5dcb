package ru.alrevo.common.toolsFragments.viewModelManager

import io.reactivex.Observable
import ru.alrevo.common.toolsFragments.network.model.contacts.response.ContactResponse
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmCodeState
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsViewModel

/**
 * Keeps the view models of the tools screens built from the server answers.
 */
interface IToolsViewModelManager {
    fun saveContacts(response: ContactResponse)

    /**
     * The contacts view model; its hasData is false until the contacts were saved.
     */
    fun contactsViewModelObservable(): Observable<IViewModel<ContactsViewModel>>

    fun confirmCodeObservable(): Observable<ConfirmCodeState>

    fun codeSuccess(code: String)
}
