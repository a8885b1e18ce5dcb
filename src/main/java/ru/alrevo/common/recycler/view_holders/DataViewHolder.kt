/*
 * Joins RecyclerView.ViewHolder and DataBinder, so one holder both shows a row and receives its
 * item.
 */
package ru.alrevo.common.recycler.view_holders

import android.support.v7.widget.RecyclerView
import android.view.View

import ru.alrevo.common.recycler.DataBinder

abstract class DataViewHolder<D>(itemView: View) : RecyclerView.ViewHolder(itemView), DataBinder<D>
