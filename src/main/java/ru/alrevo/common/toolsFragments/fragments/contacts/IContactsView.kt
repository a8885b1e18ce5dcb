/*
 * Callbacks the presenter drives: fill the model, toggle progress and error, and open the chat.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts

import ru.alrevo.common.mvpir.IView
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsViewModel

interface IContactsView : IView {
    fun initModel(it: ContactsViewModel)
    fun showProgress(show: Boolean)
    fun showError(show: Boolean)
    fun openChat()
}
