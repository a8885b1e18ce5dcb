/*
 * Groups an account name, its balance and source and destination sums, all as strings.
 */
package ru.alrevo.payment.model.view_model

data class CardsListFields(
        val accName: String,
        val accBalance: String,
        val sumSrc: String,
        val sumDst: String
)
