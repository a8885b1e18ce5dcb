/*
 * Contract for adapters exposing card views by position, an item count and a base elevation scaled
 * by MAX_ELEVATION_FACTOR.
 */
package ru.alrevo.payment.adapter

import android.support.v7.widget.CardView

interface CardAdapter {

    fun getBaseElevation(): Float

    fun getCardViewAt(position: Int): CardView?

    fun getCountItems(): Int

    fun setBaseElevation(baseElevation: Float)

    companion object {

        const val MAX_ELEVATION_FACTOR = 4
    }

}
