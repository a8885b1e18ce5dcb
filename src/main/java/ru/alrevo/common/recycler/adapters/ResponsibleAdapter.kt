/*
 * Inflates each row from the layoutId that the subclass supplies through LayoutHolder. It then
 * passes the view and the one click listener given at construction to the subclass's
 * createViewHolder factory. Binding is inherited from BaseDataBindAdapter.
 */
package ru.alrevo.common.recycler.adapters

import android.view.View
import android.view.ViewGroup

import ru.alrevo.common.LayoutHolder
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.common.injection.views.inflate
import ru.alrevo.common.recycler.view_holders.ResponsibleViewHolder

abstract class ResponsibleAdapter<V : ResponsibleViewHolder<D>, D : Any>(private val onItemClickListener: OnItemClickListener<D>) :
    BaseDataBindAdapter<V, D>(), LayoutHolder {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): V {
        val view = parent.inflate(layoutId, false)
        return createViewHolder(view, onItemClickListener)
    }

    abstract fun createViewHolder(view: View, listener: OnItemClickListener<D>): V

}
