package ru.alrevo.payment.mvp.dialogs

import ru.alrevo.common.mvpir.IPresenter
import ru.alrevo.payment.model.view_model.HistoryItem

/**
 * Presenter of the payment history sheet. actionClick takes 0 (withdraw), 1 (transfer) or
 * 2 (deposit).
 */
interface IPayHistoryFragmentPresenter : IPresenter<IPayHistoryFragment> {
    fun setAccountNumberFromArg(accNumber: String)
    /**
     * coordinate is the tapped point that the next screen opens from.
     */
    fun actionClick(position: Int, coordinate: Pair<Int, Int>)
    fun historyItemClick(item: HistoryItem, coordinate: Pair<Int, Int>)
    fun onLoadMore(page: Int)
}
