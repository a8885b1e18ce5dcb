/*
 * Plain view holder for a history row with no binding logic.
 */
package ru.alrevo.payment.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class HistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
