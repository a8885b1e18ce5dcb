package ru.alrevo.payment.widget.input_widget

import android.widget.AdapterView
import android.widget.Filterable
import android.widget.ListAdapter

/**
 * An input that offers suggestions from a filterable adapter as the user types.
 */
interface FilterInputWidget : InputWidget {

    /**
     * The adapter must be both a ListAdapter and Filterable, so that suggestions narrow as the
     * user types.
     */
    fun <T> setAdapter(adapter: T) where T : ListAdapter, T : Filterable

    fun <T> getAdapter(): T? where T : ListAdapter, T : Filterable

    fun setOnItemClickListener(itemClickListener: AdapterView.OnItemClickListener)
}
