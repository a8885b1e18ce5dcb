package ru.alrevo.payment.model.view_model

/**
 * How the cards list was reached: first opening, after a card was added, or after adding was
 * cancelled.
 */
enum class CardListState {
    /**
     * These are the values returned by getListState of the cards list presenter.
     */
    FIRST_START,
    NEW_CARD_ADDED,
    NEW_CARD_NOT_ADDED
}
