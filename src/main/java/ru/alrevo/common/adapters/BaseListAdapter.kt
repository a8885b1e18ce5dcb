/*
 * Generic ListView adapter backed by a mutable list: subclasses supply layoutId and bindView, and
 * the adapter inflates or reuses a row and fills it from the item at that position.
 */
package ru.alrevo.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import ru.alrevo.common.LayoutHolder

/**
 * proxy adapter for template
 */
abstract class BaseListAdapter<T : View, D>(protected val itemList: MutableList<D> = ArrayList()) : BaseAdapter(), LayoutHolder {

    /**
     * Copies into the existing list; the source is snapshotted before clearing, so passing the
     * adapter's own list keeps its contents.
     */
    fun setItemList(newItemList: List<D>) {
        val items = newItemList.toList()
        itemList.clear()
        items.mapTo(itemList) { it }
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        if (convertView == null) {
            // New rows are inflated from layoutId without attaching them to the parent, while
            // recycled convertView rows are bound again, so bindView must reset every field it
            // sets.
            view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            bindView(view as T, itemList[position])
        } else {
            view = convertView
            bindView(view as T, itemList[position])
        }
        return view
    }

    override fun getItem(position: Int): D {
        return itemList[position]
    }

    override fun getCount(): Int {
        return itemList.size

    }

    abstract fun bindView(view: T, item: D)

    /**
     * Ids are just positions, so an item's id changes when items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
