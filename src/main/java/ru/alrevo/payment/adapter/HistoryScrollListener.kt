/*
 * Adapts the endless-scroll base listener to a one-method callback: each onLoadMore from the base
 * class passes only the page number on to listener and drops the item count and view.
 */
package ru.alrevo.payment.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class HistoryScrollListener(manager: LinearLayoutManager, val listener: ScrollListener) : EndlessRecyclerViewScrollListener(manager) {
    interface ScrollListener {
        fun onLoadMore(page: Int)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        listener.onLoadMore(page)
    }
}
