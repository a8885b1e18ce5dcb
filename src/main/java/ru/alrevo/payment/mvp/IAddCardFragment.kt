package ru.alrevo.payment.mvp

import ru.alrevo.common.mvpir.IView
import ru.alrevo.payment.fragment.AddCardFragmentPresenter
import ru.alrevo.payment.model.view_model.ScanCardModel

/**
 * View side of the new card form. The validation calls report one field each; showError marks
 * every field whose flag in the state is false.
 */
interface IAddCardFragment : IView {
    fun applyScanResult(model: ScanCardModel)
    fun cardNumberValidation(isValid: Boolean)
    fun dateValidation(isValid: Boolean)
    fun cvvCodeValidation(isValid: Boolean)
    fun userNameValidation(isValid: Boolean)
    /**
     * 1 is Visa, 2 is MasterCard, anything else an unknown type (see CreditCardUtils.getCardType).
     */
    fun setCardType(type: Int)
    /**
     * Shown before a Visa card is sent; accepting it calls initRequest on the presenter again.
     */
    fun showVisaAlert()
    fun showError(state: AddCardFragmentPresenter.NewCardState)
    fun showPaytureError(message: String)
    /**
     * showProgress and hideProgress bracket the request to Payture.
     */
    fun showProgress()
    fun hideProgress()
}
