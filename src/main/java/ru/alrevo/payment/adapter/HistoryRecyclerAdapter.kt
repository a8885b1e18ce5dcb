/*
 * Shows payment history rows in a RecyclerView, optionally followed by one footer row that holds a
 * progress spinner. Items accumulate in a private list through listItems, and hasFooter adds one
 * extra position after the last item. getItemViewType chooses the footer or row layout from that
 * position. The parent's Context is captured when holders are created and then resolves colors and
 * strings during binding. Row clicks reach the listener together with the clicked row's
 * coordinates.
 */
package ru.alrevo.payment.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.common.widget.CurrencyTextView
import ru.alrevo.payment.model.view_model.HistoryItem

class HistoryRecyclerAdapter(val listener: HistoryClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<HistoryItem>()
    /**
     * Set on each onCreateViewHolder call; until then getColor returns 0 and getString returns an
     * empty string.
     */
    private var context: Context? = null

    /**
     * When true, getItemCount adds one position after the items, and that position is rendered as
     * the progress footer. Changing it does not notify the adapter.
     */
    var hasFooter: Boolean = false

    var listItems: List<HistoryItem>
        get() = items
        set(value) {
            // Appends to the items already held rather than replacing them, so assigning two pages
            // of 20 leaves 40 rows.
            items.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        // Any code other than SIMPLE_ITEM, which here can only be FOOTER, inflates the progress
        // layout.
        return if (viewType != SIMPLE_ITEM) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.i_history_recycler_progress, parent, false)
            ProgressHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.pay_history_item, parent, false)
            HistoryViewHolder(v)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return itemViewByPosition(position)
    }

    private fun itemViewByPosition(position: Int): Int {
        // With 5 items and a footer, positions 0 to 4 are rows and position 5 is FOOTER.
        return if (hasFooter && position == items.size) {
            FOOTER
        } else {
            SIMPLE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The size check keeps a row holder from reading past the list; anything else is cast to
        // ProgressHolder. The spinner shows only with more than 9 items: 10 items show it, while 9
        // hide it and keep its space.
        when {
            holder is HistoryViewHolder && position < items.size -> holder.bind(items[position], listener)
            else -> (holder as ProgressHolder).progressVisibility = items.size > 9
        }
    }


    inner class HistoryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.tv_label)
        val status: TextView = view.findViewById(R.id.tv_status)
        val date: TextView = view.findViewById(R.id.tv_date)
        val amount = view.findViewById<CurrencyTextView>(R.id.tv_amount)
        val image: ImageView = view.findViewById(R.id.iv_status)

        fun bind(item: HistoryItem, listener: HistoryClickListener) {
            // The background and click listener are set again on every bind because holders are
            // recycled across items.
            view.setBackgroundColor(getColor(R.color.sdk_white))
            view.setOnClickListener {
                listener.onHistoryItemClick(item, getViewCoordinate(it))
            }
            this@HistoryViewHolder.type.text = item.transferType
            val itemStatus = item.status
            // The label, text color and icon all come from resource ids carried by the item's
            // status.
            this@HistoryViewHolder.status.text = getString(itemStatus.textRes)
            this@HistoryViewHolder.status.setTextColor(getColor(itemStatus.colorRes))
            image.setImageResource(itemStatus.imageRes)
            date.text = item.dateModified
            amount.setText(item.amount, item.currencyLabel)
        }
    }

    private fun getColor(res: Int): Int {
        // Falls back to 0 when no context has been captured yet.
        return context?.resources?.getColor(res) ?: 0
    }

    private fun getString(res: Int): String {
        return context?.resources?.getString(res) ?: ""
    }

    override fun getItemCount(): Int {
        return if (hasFooter) items.size + 1 else items.size
    }


    private inner class ProgressHolder(view: View) : RecyclerView.ViewHolder(view) {
        val progress: ProgressBar = view.findViewById(R.id.pb_history_recycler)
        var progressVisibility: Boolean = true
            set(value) {
                progress.visibility = if (value) View.VISIBLE else View.INVISIBLE
                field = value
            }

        init {
            // Tints the spinner with the accent color. The context is already set here because
            // onCreateViewHolder stores it before building this holder, and white is the fallback.
            progress.indeterminateDrawable.setColorFilter(
                context?.resources?.getColor(R.color.sdk_accent) ?: Color.WHITE,
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * x is the view's horizontal center in its parent's coordinates: left 100 and width 200 give
     * right 300 and x 200. y is the view's top edge on the screen.
     */
    internal fun getViewCoordinate(child: View): Pair<Int, Int> {
        val x = child.right - child.width / 2
        val location = IntArray(2)
        child.requestLayout()
        child.getLocationOnScreen(location)
        val y = location[1]

        return Pair(x, y)
    }

    interface HistoryClickListener {
        fun onHistoryItemClick(item: HistoryItem, coordinate: Pair<Int, Int>)
    }

    companion object {
        /**
         * These are distinct view-type codes; only the difference between them matters to
         * getItemViewType and onCreateViewHolder.
         */
        private const val FOOTER = 0
        private const val SIMPLE_ITEM = 47
    }
}
