package ru.alrevo.payment.mvp

import com.jakewharton.rxbinding2.InitialValueObservable

import ru.alrevo.common.mvpir.IPresenter

/**
 * Presenter of the deposit calculation screen: it gets the text streams of both amount fields and
 * the user's choices of currency and destination account.
 */
interface ICalculateFragmentPresenter : IPresenter<ICalculateFragment> {
    /**
     * Both streams emit the current text first, so the presenter starts from what the fields
     * already hold.
     */
    fun initFields(et_source: InitialValueObservable<CharSequence>, et_destination: InitialValueObservable<CharSequence>)
    fun btnContinueClick()
    fun googlePayClicked()
    fun srcCurrencyNameSelect(currencyName: String)
    fun srcCurrencySelected()
    fun dstItemSelected(label: String)
}
