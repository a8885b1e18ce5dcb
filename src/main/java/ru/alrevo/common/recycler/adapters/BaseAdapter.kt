/*
 * Keeps a RecyclerView adapter's items in one private mutable list, exposes it read-only to
 * subclasses and takes the item count from its size; none of the mutators calls a notify method.
 */
package ru.alrevo.common.recycler.adapters

import android.support.v7.widget.RecyclerView

@Suppress("PropertyName")
abstract class BaseAdapter<V : RecyclerView.ViewHolder, D> : RecyclerView.Adapter<V>() {

    private val _itemList = mutableListOf<D>()

    protected val itemList: List<D> get() = _itemList

    /**
     * Clears before copying, so afterwards the adapter holds only the new items, or none if the
     * list is empty.
     */
    open fun setItemList(newItemList: List<D>) {
        _itemList.clear()
        _itemList.addAll(newItemList)
    }

    open fun addItems(moreItems: List<D>) {
        _itemList.addAll(moreItems)
    }

    open fun clearItemList() {
        _itemList.clear()
    }

    open fun getItem(index: Int) = _itemList[index]

    open fun addItem(item: D) {
        _itemList.add(item)
    }

    open fun removeItem(index: Int) {
        _itemList.removeAt(index)
    }

    override fun getItemCount() = _itemList.size

}
