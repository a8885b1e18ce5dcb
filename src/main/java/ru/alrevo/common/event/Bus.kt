/*
 * Keeps receivers in a list the implementer supplies and hands each sent event to all of them
 * synchronously, in list order.
 */
package ru.alrevo.common.event

import android.os.Parcelable

interface Bus {
    val listOfReceivers: MutableList<EventReceiver>

    fun addEventReceiver(receiver: EventReceiver) {
        listOfReceivers.add(receiver)
    }

    fun removeEventReceiver(receiver: EventReceiver) {
        listOfReceivers.remove(receiver)
    }

    fun <D : Parcelable> sendEvent(event: Event<D>) {
        listOfReceivers.forEach { t -> t.onEvent(event) }
    }
}
