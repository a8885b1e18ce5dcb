/*
 * Loads the contacts view model from the repository and pushes it to a weakly held view. It shows
 * progress during the load and an error with retry on failure, and hands the departments to the
 * chat manager. It also copies the chat-open flag into ContactsManager, which skips message
 * notifications while that flag is set.
 */
package ru.alrevo.common.toolsFragments.fragments.contacts

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.toolsFragments.fragments.contacts.chat.IChatManager
import ru.alrevo.common.toolsFragments.repository.IToolsRepository
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.contacts.ContactsViewModel

class ContactsPresenter(private val repository: IToolsRepository,
                        private val preferenceRepository: PreferenceRepository,
                        private val contactsManager: ContactsManager,
                        private val chatManager: IChatManager) : IContactsPresenter {

    private var contactsDisposable: Disposable? = null

    /**
     * Weak, so the presenter does not keep the fragment alive. It is null after detachView, which
     * is why every view call uses safe calls.
     */
    private var mView: WeakReference<IContactsView>? = null
    private var chatOpened = false

    override fun attachView(view: IContactsView, params: Map<String, Any>) {
        this.mView = WeakReference(view)
        getData()
    }

    /**
     * load data from repository
     */
    private fun getData() {
        mView?.get()?.showProgress(true)
        // The subscription is kept so detachView can dispose it. Which thread the callbacks run on
        // depends on the repository's stream.
        contactsDisposable = repository.getContactsViewModel().subscribe(
                Consumer<ContactsViewModel> {
                    mView?.get()?.showProgress(false)
                    mView?.get()?.initModel(it)
                    // Runs even when the view has already been garbage-collected.
                    chatManager.setDepartments(it.departments)
                },
                Consumer<Throwable> {
                    mView?.get()?.showProgress(false)
                    mView?.get()?.showError(true)
                })
    }

    override fun repeatClicked() {
        // Retry is ignored once detached.
        if (mView != null) {
            mView?.get()?.showError(false)
            getData()
        }
    }

    override fun onChatButtonClicked() {
        chatManager.initiateChat()
        mView?.get()?.openChat()
    }

    override fun chatOpen(open: Boolean) {
        // Example: true sets both flags. A later false clears both only because chatOpened is
        // true; a false with no earlier true changes nothing.
        if (open) {
            chatOpened = true
            contactsManager.chatOpened = true
        } else if (chatOpened) {
            chatOpened = false
            contactsManager.chatOpened = false
        }
    }

    override fun detachView() {
        mView = null
        // Disposing stops the pending load from reaching a view that is gone. The chat flags are
        // left as they are.
        contactsDisposable?.dispose()
    }

}
