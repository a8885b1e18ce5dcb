/*
 * Holds a card list together with its fields and state.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.payment.model.network.response.card.Card

data class CardsListViewModel(
    val list: List<Card>,
    val fields: CardsListFields,
    val state: CardListState
)
