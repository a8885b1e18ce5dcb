package ru.alrevo.common.mvpir

/**
 * View of the account screens. A message is given as text or, when the text is empty, as a string
 * resource; empty text with messageId -1 means there is nothing to show.
 */
interface IAuthView : IView {
    fun showLoadingView(show: Boolean)

    /**
     * type defaults to TOAST, the only ViewMessageType.
     */
    fun showMessage(message: String = "", messageId: Int = -1, type: ViewMessageType = ViewMessageType.TOAST)

    fun onError(message: String = "", messageId: Int = -1, type: ViewMessageType = ViewMessageType.TOAST)

    fun onEmptyData()

    fun destroyView()

    fun showKeyboard(show: Boolean)

    /**
     * This lets presenters resolve string resources without holding a Context.
     */
    fun getString(stringId: Int): String
}
