package ru.alrevo.payment.mvp.dialogs

import ru.alrevo.common.mvpir.IView
import ru.alrevo.payment.model.view_model.HistoryViewModel

/**
 * View side of the payment history sheet.
 */
interface IPayHistoryFragment : IView {
    fun setUpViewModel(viewModel: HistoryViewModel)
    /**
     * Appends the next page, whereas setUpViewModel fills the list anew.
     */
    fun moreItemsLoaded(viewModel: HistoryViewModel)
    /**
     * Called when no further pages are to be requested.
     */
    fun removeScrollListener()
    fun showHistoryProgress()
    fun hideHistoryProgress()
    fun showEmptyHistoryMessage()
    fun showRechargeProgress()
    fun hideRechargeProgress()
    /**
     * Opens the deposit screen from the tapped point; accNumber, when given, is the destination
     * account chosen beforehand.
     */
    fun showPaymentActivity(coordinate: Pair<Int, Int>, accNumber: String? = null)
}
