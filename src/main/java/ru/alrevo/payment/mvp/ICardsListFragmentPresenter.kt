package ru.alrevo.payment.mvp

import ru.alrevo.common.mvpir.IPresenter
import ru.alrevo.payment.model.network.response.card.Card
import ru.alrevo.payment.model.view_model.CardListState

/**
 * Presenter of the saved cards screen: pay with a card, add one or delete one.
 */
interface ICardsListFragmentPresenter : IPresenter<ICardsListFragment> {
    fun addNewCardClick()
    fun btnDepositClicked(currentCard: Card)
    /**
     * Gets the same card as btnDepositClicked, once the user accepts the Visa alert.
     */
    fun acceptVisaAlert(currentCard: Card)
    fun deleteCardClick(cardId: String)
    fun getListState(): CardListState
}
