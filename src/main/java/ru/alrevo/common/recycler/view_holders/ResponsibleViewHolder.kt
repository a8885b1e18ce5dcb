/*
 * Makes itself the click listener of its row during construction and remembers the last item
 * bound. On a click it passes that item and the row's view type to the optional listener.
 */
package ru.alrevo.common.recycler.view_holders

import android.view.View

import kotlinx.android.extensions.LayoutContainer

import ru.alrevo.common.OnItemClickListener

open class ResponsibleViewHolder<D : Any>(itemView: View, protected val listener: OnItemClickListener<D>? = null) :
    DataViewHolder<D>(itemView), LayoutContainer, View.OnClickListener {

    /**
     * bindData must run before any click, because reading an unset lateinit property throws.
     */
    protected lateinit var itemData: D

    override val containerView: View get() = itemView

    init {
        setOnClickListenerToView(itemView)
    }

    protected open fun setOnClickListenerToView(view: View) {
        view.setOnClickListener(this)
    }

    override fun bindData(data: D) {
        itemData = data
    }

    override fun onClick(v: View?) {
        listener?.onItemClick(itemData, itemViewType)
    }
}
