/*
 * Binds one tile of a horizontal payment-type list. Binding sizes the tile to a third of the
 * screen width with edge-aware margins, then sets its background, icon and label colour from the
 * model's checked state. The model and listener are stored in lateinit fields that calcWidth,
 * setDrawables and the click handler read later, so bind must run before any of them. Clicking an
 * unchecked tile marks it checked, notifies the listener and redraws only this tile. OTHER tiles
 * notify on every click without changing state.
 */
package ru.alrevo.payment.holder

import android.content.Context
import android.graphics.Point
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.drawableFrom
import ru.alrevo.payment.activity.main.TypesClickListener
import ru.alrevo.payment.common.dpToPx
import ru.alrevo.payment.model.view_model.PaymentType
import ru.alrevo.payment.model.view_model.RecyclerViewModel

class PaymentTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var model: RecyclerViewModel
    lateinit var listener: TypesClickListener

    /**
     * The icon size from the layout is captured once, before calcWidth can shrink it to 24dp for
     * OTHER, so a reused holder can restore it for other types.
     */
    private val iconWidth = itemView.findViewById<ImageView>(R.id.iv_payment_item).layoutParams.width
    private val iconHeight = itemView.findViewById<ImageView>(R.id.iv_payment_item).layoutParams.height

    fun bind(model: RecyclerViewModel, position: Int, listener: TypesClickListener, last: Boolean) {
        this.listener = listener
        // The model is assigned before calcWidth, which reads model.type.
        this.model = model

        val llPaymentType: ConstraintLayout = itemView.findViewById(R.id.ll_payment_item)
        val ivPaymentIcon: ImageView = itemView.findViewById(R.id.iv_payment_item)
        val tvPaymentName: TextView = itemView.findViewById(R.id.tv_payment_type)

        calcWidth(position, llPaymentType, last, ivPaymentIcon)
        initListener(llPaymentType, ivPaymentIcon, tvPaymentName)
        setDrawables(ivPaymentIcon, llPaymentType, tvPaymentName)

        tvPaymentName.setText(model.type.displayName)
    }

    private fun setDrawables(imageView: ImageView, linearLayout: View, textView: TextView) {
        val context = itemView.context

        // ANDROID_PAY hides its label in both states; only the colour and drawables differ between
        // checked and unchecked.
        if (model.isChecked) {

            if (model.type == PaymentType.ANDROID_PAY) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.setTextColor(context.resources.getColor(R.color.sdk_primary_new))
            }

            linearLayout.background = drawableFrom(context, R.drawable.bg_payment_type_active)
            imageView.setImageDrawable(drawableFrom(context, model.type.iconChecked))
        } else {

            if (model.type == PaymentType.ANDROID_PAY) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.setTextColor(context.resources.getColor(R.color.sdk_white))
            }

            linearLayout.background = drawableFrom(context, R.drawable.bg_payment_type_disable)
            imageView.setImageDrawable(drawableFrom(context, model.type.iconDisabled))
        }
    }

    private fun initListener(llPaymentType: ConstraintLayout, ivPaymentIcon: ImageView, tvPaymentName: TextView) {

        llPaymentType.setOnClickListener {

            // OTHER never becomes checked: the listener is told on each click and the tile is not
            // redrawn.
            if (model.type == PaymentType.OTHER) {
                listener.typeClick(model)
                return@setOnClickListener
            }

            // This holder never sets isChecked back to false, and a click on an already-checked
            // tile does nothing.
            if (!model.isChecked) {
                model.isChecked = true
                listener.typeClick(model)

                setDrawables(ivPaymentIcon, llPaymentType, tvPaymentName)
            }
        }

    }

    private fun calcWidth(position: Int, llPaymentType: ConstraintLayout, last: Boolean, ivPaymentIcon: ImageView) {

        // задаем обычные отступы - 4dp, у первой ячейки слева и у последней справа - 16dp
        if (position == 0) {
            // The cast throws ClassCastException unless the tile is the item root with
            // RecyclerView layout params. When a single item is both first and last, this branch
            // wins, giving 16dp left and 4dp right.
            val params = llPaymentType.layoutParams as RecyclerView.LayoutParams
            params.setMargins(dpToPx(16), params.topMargin, dpToPx(4), params.bottomMargin)
            llPaymentType.layoutParams = params
        } else if (last) {
            val params = llPaymentType.layoutParams as RecyclerView.LayoutParams
            params.setMargins(dpToPx(4), params.topMargin, dpToPx(16), params.bottomMargin)
            llPaymentType.layoutParams = params
        } else {
            val params = llPaymentType.layoutParams as RecyclerView.LayoutParams
            params.setMargins(dpToPx(4), params.topMargin, dpToPx(4), params.bottomMargin)
            llPaymentType.layoutParams = params
        }

        // ширина - треть экрана без отступов, высота масштабируется с сохранением пропорций
        val context = itemView.context
        // The three tiles' horizontal margins add up to 48dp (16+4, 4+4, 4+16). For example, a
        // 1080px screen at density 3 gives 48dp = 144px and (1080 - 144) / 3 = 312px, with integer
        // division truncating.
        val width = (getScreenWidth(context) - dpToPx(48)) / 3
        // The ratio comes from the width currently in the layout params. On a first bind with
        // 100x80px params and width 312, the ratio is 3.12 and the height 249. On a rebind, the
        // width already equals 312, so the ratio is 1 and the height stays the same.
        val ratio = width / llPaymentType.layoutParams.width.toDouble()
        val height = ratio * llPaymentType.layoutParams.height

        llPaymentType.layoutParams.width = width
        llPaymentType.layoutParams.height = height.toInt()

        // для типа OTHER задаем небольшой размер иконки
        if (model.type == PaymentType.OTHER) {
            // Resized every bind because holders are recycled between OTHER and other types.
            ivPaymentIcon.layoutParams.width = dpToPx(24)
            ivPaymentIcon.layoutParams.height = dpToPx(24)
        } else {
            ivPaymentIcon.layoutParams.width = iconWidth
            ivPaymentIcon.layoutParams.height = iconHeight
        }
    }

    /**
     * Returns the default display's width in pixels as reported by Display.getSize.
     */
    private fun getScreenWidth(context: Context): Int {
        val wManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val disp = wManager.defaultDisplay
        val size = Point()
        disp.getSize(size)
        return size.x
    }
}
