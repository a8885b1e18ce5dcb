package ru.alrevo.payment.mvp

import ru.alrevo.common.mvpir.IView
import ru.alrevo.payment.fragment.CalculateFragmentPresenter.ActiveField
import ru.alrevo.payment.model.view_model.CalcFragmentViewModel

/**
 * View side of the deposit calculation screen. lockField and unlockField take the field the user
 * edits; the opposite field is the one being recalculated.
 */
interface ICalculateFragment : IView {
    fun showProgress()
    fun hideProgress()
    fun initData(viewModel: CalcFragmentViewModel)
    /**
     * Takes two ready texts, one for the commission and one for the currency conversion.
     */
    fun showDescription(commission: String, conversion: String)
    fun showValidationError(errorMsg: String)
    fun showErrorMessage(errorMsg: String)
    fun resetFieldsState()
    fun setSrcText(str: String)
    fun setDstText(str: String)
    fun setSrcCurrencyLabel(srcCurrencyLabel: String)
    fun setDstCurrencyLabel(dstCurrencyLabel: String)
    /**
     * Pair this with unlockField for the same field once recalculation ends, or the opposite field
     * stays locked.
     */
    fun lockField(activeField: ActiveField)
    fun unlockField(activeField: ActiveField)
}
