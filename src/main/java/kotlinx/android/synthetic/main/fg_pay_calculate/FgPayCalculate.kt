// Written by hand in place of the kotlin-android-extensions output for res/layout/fg_pay_calculate.xml
// (the plugin is gone from current Kotlin): one property per view of the layout that the code uses.
// Like the plugin's properties they look the view up in the fragment's view, which must exist.
package kotlinx.android.synthetic.main.fg_pay_calculate

import android.support.v4.app.Fragment
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.payment.widget.PaymentEditText

/**
 * view!! throws when the fragment has no view, that is before onCreateView returns or after
 * onDestroyView. Read these properties only while the view exists. Each read looks the view up
 * again.
 */
val Fragment.fl_calc_container: FrameLayout get() = view!!.findViewById(R.id.fl_calc_container)

val Fragment.nsv_calculate: NestedScrollView get() = view!!.findViewById(R.id.nsv_calculate)

val Fragment.pb_calculate: ProgressBar get() = view!!.findViewById(R.id.pb_calculate)

/**
 * The layout must declare this id as a PaymentEditText or a subclass of it, or the read throws
 * ClassCastException.
 */
val Fragment.et_amount: PaymentEditText get() = view!!.findViewById(R.id.et_amount)

val Fragment.pb_src_amount: ProgressBar get() = view!!.findViewById(R.id.pb_src_amount)

val Fragment.et_coming: PaymentEditText get() = view!!.findViewById(R.id.et_coming)

val Fragment.pb_dst_amount: ProgressBar get() = view!!.findViewById(R.id.pb_dst_amount)

/**
 * The lookup casts to LinearLayout, so if the layout's element for this id changes type, the
 * declared type here must change with it.
 */
val Fragment.spinner_currency: LinearLayout get() = view!!.findViewById(R.id.spinner_currency)

val Fragment.tv_spinner_currency: TextView get() = view!!.findViewById(R.id.tv_spinner_currency)

val Fragment.iv_currency_arrow_down: ImageView get() = view!!.findViewById(R.id.iv_currency_arrow_down)

/**
 * The lookup casts to ConstraintLayout and has the same rule as spinner_currency.
 */
val Fragment.spinner_dst: ConstraintLayout get() = view!!.findViewById(R.id.spinner_dst)

val Fragment.tv_src_payment: TextView get() = view!!.findViewById(R.id.tv_src_payment)

val Fragment.tv_balance_payment: TextView get() = view!!.findViewById(R.id.tv_balance_payment)

val Fragment.tv_src_description: TextView get() = view!!.findViewById(R.id.tv_src_description)

val Fragment.tv_dst_commission: TextView get() = view!!.findViewById(R.id.tv_dst_commission)

val Fragment.tv_dst_conversion: TextView get() = view!!.findViewById(R.id.tv_dst_conversion)

val Fragment.btn_continue: Button get() = view!!.findViewById(R.id.btn_continue)

val Fragment.btn_google_pay: Button get() = view!!.findViewById(R.id.btn_google_pay)
