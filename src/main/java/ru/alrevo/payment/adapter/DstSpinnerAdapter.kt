/*
 * Supplies spinner rows built from DstSpinnerItem entries. getView inflates a row or reuses the
 * one given and hides its label, arrow and divider. It then fills the row with a headline of
 * method type and account name and a two-part styled balance from getAmount.
 */
package ru.alrevo.payment.adapter

import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.common.transformer.text.SplitTextTransformer
import ru.alrevo.common.transformer.text.TextTransformer
import ru.alrevo.payment.model.view_model.DstSpinnerItem

class DstSpinnerAdapter(private val context: Context, private var items: List<DstSpinnerItem>)
    : BaseAdapter() {

    override fun getItem(position: Int) = items[position]

    /**
     * This only swaps the list reference; no observers are notified.
     */
    fun setItems(items: List<DstSpinnerItem>) {
        this.items = items
    }

    /**
     * The position serves as the id, so ids are not tied to items.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = items.size

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val v =
                if (view == null) {
                    // The inflater comes from the parent's context, so a null parent fails the
                    // cast here.
                    val inflater: LayoutInflater =
                            parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                                    as LayoutInflater
                    inflater.inflate(R.layout.i_sp_dst_accs, parent, false)
                }
                else {
                    view
                }

        // drop the foreground on API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            (v as ConstraintLayout).foreground = null

        // Hiding these leaves each row showing just the source and balance lines.
        v?.findViewById<TextView>(R.id.tv_dst_label)?.apply { visibility = View.GONE }
        v?.findViewById<ImageView>(R.id.iv_arrow_down)?.apply { visibility = View.GONE }
        v?.findViewById<View>(R.id.line_view)?.apply { visibility = View.GONE }

        val tvSrcPayment: TextView? = v?.findViewById(R.id.tv_src_payment)
        val tvBalancePayment: TextView? = v?.findViewById(R.id.tv_balance_payment)

        val item = items[position]
        // For example, method type "Card" and account name "Main" give "Card Main".
        val headLine = String.format("%s %s", item.methodType, item.accName)
        val balanceLine = getAmount(item.amount)

        tvSrcPayment?.text = headLine
        tvBalancePayment?.text = balanceLine
        return v ?: throw IllegalStateException("View most by initialized")
    }

    /**
     * Expects the amount and currency as the first two space-separated tokens, so "100.00 USD"
     * yields "100.00" and "USD". A string with no space throws at splitLabel[1].
     */
    private fun getAmount(amount: String): CharSequence {
        if (amount.isEmpty()) return ""
        val splitLabel = amount.split(" ")
        val accAmount = splitLabel[0]//28 000.00
        val accName = splitLabel[1]//USD
        // Both parts use size 16, in two different colours.
        val amountTextTransformer =
                TextTransformer(accAmount,
                        16,
                        context.resources?.getColor(R.color.sdk_primary))
        val primaryTextTransformer =
                TextTransformer(accName, 16, context.resources?.getColor(R.color.sdk_primary_new_140))
        return SplitTextTransformer(amountTextTransformer, primaryTextTransformer, "", true)
                .transform()
    }


}
