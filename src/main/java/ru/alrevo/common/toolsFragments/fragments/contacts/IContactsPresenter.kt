package ru.alrevo.common.toolsFragments.fragments.contacts

import ru.alrevo.common.mvpir.IPresenter

/**
 * presenter for contacts screen
 */
interface IContactsPresenter : IPresenter<IContactsView> {
    /**
     * func is called when user clicks on repeat button in case of error
     */
    fun repeatClicked()

    /**
     * func is called when user clicks on chat button to open chat
     */
    fun onChatButtonClicked()

    /**
     * manages chat open state
     */
    fun chatOpen(open: Boolean)
}
