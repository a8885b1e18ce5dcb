package ru.alrevo.payment.mvp

import ru.alrevo.common.mvpir.IView
import ru.alrevo.payment.model.view_model.CardsListViewModel

/**
 * View side of the saved cards screen.
 */
interface ICardsListFragment : IView {
    fun applyViewModel(viewModel: CardsListViewModel)
    fun showProgress()
    fun hideProgress()
    /**
     * Shown before paying with a Visa card; accepting it leads to acceptVisaAlert.
     */
    fun showVisaAlert()
}
