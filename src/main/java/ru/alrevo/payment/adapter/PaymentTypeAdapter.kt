/*
 * Binds a list of payment-type models to rows inflated from a single layout, and gives each holder
 * its model, its position and the click listener.
 */
package ru.alrevo.payment.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import ru.alrevo.accountComponent.R
import ru.alrevo.payment.activity.main.TypesClickListener
import ru.alrevo.payment.holder.PaymentTypeViewHolder
import ru.alrevo.payment.model.view_model.RecyclerViewModel

class PaymentTypeAdapter(private var types: ArrayList<RecyclerViewModel>, private val listener: TypesClickListener) :
    RecyclerView.Adapter<PaymentTypeViewHolder>() {

    override fun getItemCount(): Int {
        return types.size
    }

    override fun onBindViewHolder(holder: PaymentTypeViewHolder, position: Int) {
        // True only for the final position, so with 3 types only position 2 gets haveReward.
        val haveReward  = position == types.size - 1
        holder.bind(types[position], position, listener, haveReward)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentTypeViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.pay_type_item, parent, false)
        return PaymentTypeViewHolder(v)
    }

    fun updateList(types: ArrayList<RecyclerViewModel>) {
        // Keeps the caller's list itself, so changes the caller later makes to it appear on the
        // next bind.
        this.types = types
        notifyDataSetChanged()
    }
}
