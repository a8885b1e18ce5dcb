package ru.alrevo.payment.mvp

import com.jakewharton.rxbinding2.InitialValueObservable

import ru.alrevo.common.mvpir.IPresenter

/**
 * Presenter of the new card form. initRequest sends the card to Payture; the view calls it again
 * once the user accepts the Visa alert.
 */
interface IAddCardFragmentPresenter : IPresenter<IAddCardFragment> {
    /**
     * Each stream emits the field's current text first, so the presenter sees the starting values
     * before any edit.
     */
    fun initFields(
            cardNumber: InitialValueObservable<CharSequence>,
            cardDate: InitialValueObservable<CharSequence>,
            cardUserName: InitialValueObservable<CharSequence>,
            cardCvvCode: InitialValueObservable<CharSequence>)
    fun btnContinueClicked()
    fun initRequest()
    fun scanCardClick()
}
