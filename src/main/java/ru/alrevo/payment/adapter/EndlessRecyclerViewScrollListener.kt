package ru.alrevo.payment.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * Calls onLoadMore when the last visible position comes within visibleThreshold of the item count.
 * It then waits until the count grows before it fires again.
 */
abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener {
    // The minimum number of items left below the current scroll position before loading more
    private var visibleThreshold = 5
    // The minimum page number start from
    private var startingPageIndex = 0
    // The current offset index of data you have loaded
    private var currentPage = 1
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0
    // True if we are still waiting for the last set of data to load.
    private var loading = true
    // The RecyclerView.LayoutManager
    // Used to determine visibility of list items
    internal var mLayoutManager: RecyclerView.LayoutManager

    constructor(layoutManager: GridLayoutManager) {
        this.mLayoutManager = layoutManager
        // For grids the threshold counts rows, so 5 rows of 3 spans is 15 items.
        visibleThreshold *= layoutManager.spanCount
    }

    constructor(layoutManager: LinearLayoutManager) {
        this.mLayoutManager = layoutManager
    }

    constructor(layoutManager: StaggeredGridLayoutManager) {
        this.mLayoutManager = layoutManager
        visibleThreshold *= layoutManager.spanCount
    }


    /**
     * Returns the largest of the per-span last positions, or 0 for an empty array.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        val maxSize = lastVisibleItemPositions.size
        var maxIndex = 0

        for (i in 0 until maxSize) {
            if (i == 0) {
                maxIndex = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxIndex) {
                maxIndex = lastVisibleItemPositions[i]
            }
        }
        return maxIndex
    }

    // Calculating the number of items loaded for determine when to load more.
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = mLayoutManager.itemCount
        var lastVisibleItemPosition = 0

        mLayoutManager.run {
            when (this) {
                is StaggeredGridLayoutManager -> {
                    // get maximum element within the list, every time to load more where its needed.
                    lastVisibleItemPosition = getLastVisibleItem(findLastVisibleItemPositions(null))
                }
                is GridLayoutManager -> {
                    lastVisibleItemPosition = findLastVisibleItemPosition()
                }
                is LinearLayoutManager -> {
                    lastVisibleItemPosition = findLastVisibleItemPosition()
                }
            }

            // If the total item count has dropped below the previous one,
            // assume the list is invalidated
            // and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                currentPage = startingPageIndex
                previousTotalItemCount = totalItemCount
                // An emptied list waits for new items before it can trigger another load.
                if (totalItemCount == 0) {
                    loading = true
                }
            }

            // If it's still loading, we check to see if the dataset count has
            // changed, if so we conclude it has completed loading and store
            // the new totalItemCount.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false
                previousTotalItemCount = totalItemCount
            }
            // With 20 items and a threshold of 5, loading starts once position 16 is visible (16 +
            // 5 > 20).
            if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
                // A fresh listener starts at 1, so its first load asks for page 2. After a reset
                // or a shrink, the next load asks for page 1.
                currentPage++
                onLoadMore(currentPage, totalItemCount, view)
                // Blocks further loads until totalItemCount exceeds previousTotalItemCount.
                loading = true
            }
        }
    }

    // Call this method whenever performing new searches
    fun resetState() {
        // Matches a fresh listener except for currentPage, which becomes 0 instead of 1.
        this.currentPage = this.startingPageIndex
        this.previousTotalItemCount = 0
        this.loading = true
    }

    // Defines the process for actually loading more data based on page
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

}
