/*
 * Pages through saved payment cards plus one trailing page whose tap calls onClickNewCard. mData
 * holds the cards, and mViews is a parallel, position-indexed cache of CardViews. instantiateItem
 * fills a slot, destroyItem nulls it, and addCardItem inserts an empty slot ahead of the trailing
 * page.
 */
package ru.alrevo.payment.adapter

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.payment.common.CreditCardUtils
import ru.alrevo.payment.model.network.response.card.Card

class CardPagerAdapter(
        private val mViews: MutableList<CardView?>,
        private val mData: MutableList<Card>,
        private val listener: CardsPagerListener
) : PagerAdapter(), CardAdapter {

    private var mBaseElevation: Float = 0f

    override fun getBaseElevation(): Float {
        return mBaseElevation
    }

    override fun setBaseElevation(baseElevation: Float) {
        mBaseElevation = baseElevation
    }

    override fun getCountItems(): Int {
        return mData.size + 1
    }

    /**
     * There is one page beyond the cards: with 2 cards the count is 3, and position 2 is the
     * add-card page.
     */
    override fun getCount(): Int = mData.size + 1

    fun getItemByPosition(position: Int) = mData[position]

    fun addCardItem(item: Card) {
        // The null goes in before the data grows, so a cached add-card view shifts right and stays
        // last. For example, with 2 cards and 3 views, null goes at index 2 and the add-card view
        // moves to index 3.
        mViews.add(minOf(mData.size, mViews.size), null)
        mData.add(item)
    }

    /**
     * This returns null for pages not yet built or already destroyed.
     */
    override fun getCardViewAt(position: Int): CardView? = mViews[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        return if (position == count - 1) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.pay_list_pager_empty_card, container, false)
            view.background = context.resources.getDrawable(R.drawable.bg_pay_card_dash)
            // The add page matches the first cached card's height, or uses 150 when that slot is
            // missing or null.
            view.minimumHeight = mViews.getOrNull(0)?.height ?: 150
            container.addView(view)
            val cv = view.findViewById<CardView>(R.id.cv_pager_item_empty)
            // The trailing slot may not exist yet, so it is appended instead.
            if (position < mViews.size) mViews[position] = cv else mViews.add(cv)
            cv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onClickNewCard()
                }
            })
            view
        } else {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.pay_card_list_pager_item, container, false)
            container.addView(view)
            bind(position, view)
            val cv2 = view.findViewById<CardView>(R.id.cv_pager_item)

            // The first card page built supplies the base elevation unless a nonzero base was
            // already set. Max elevation is base times 4.
            if (mBaseElevation == 0f) {
                mBaseElevation = cv2.cardElevation
            }
            cv2.maxCardElevation = mBaseElevation * CardAdapter.MAX_ELEVATION_FACTOR
            // This assigns directly, so mViews must already hold an index for position.
            mViews[position] = cv2
            view
        }

    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // Clearing the slot makes getCardViewAt return null for this page.
        mViews[position] = null
    }

    /**
     * Сцепляем информацию с карточкой
     */
    private fun bind(position: Int, view: View) = with(mData[position]) {
        // Inserts three spaces at each index not beyond the original length, highest index first
        // so earlier inserts don't shift later ones. A 16-char mask becomes four groups of four,
        // each followed by three spaces.
        fun addSpaces(text: String, spaceIndices: IntArray): CharSequence {
            val length = text.length
            val sb = StringBuilder(text)
            return spaceIndices
                    .filter { it <= length }
                    .fold("") { result, i ->
                        sb.insert(i, "   ").toString()
                    }
        }

        val tvCardNumber = view.findViewById<TextView>(R.id.tv_list_card_number)
        val tvCardHolder = view.findViewById<TextView>(R.id.tv_card_holder)
        val ivCardType = view.findViewById<ImageView>(R.id.iv_list_card_type)
        val ivDeleteCard = view.findViewById<ImageView>(R.id.iv_remove_card)

        tvCardNumber.text = addSpaces(cardMask, intArrayOf(16, 12, 8, 4))
        tvCardHolder.text = cardHolder.uppercase()

        // Type 1 shows the Visa logo and type 2 Mastercard; any other value passes resource id 0.
        ivCardType.setImageResource(when (CreditCardUtils.getCardType(cardMask.trim())) {
            1 -> R.drawable.visa
            2 -> R.drawable.mastercard
            else -> 0
        })

        ivDeleteCard.setOnClickListener {
            listener.onClickDeleteCard(this.cardId)
        }
    }

    /**
     * instantiateItem returns the inflated root view itself as the page key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj


    interface CardsPagerListener {
        fun onClickNewCard()
        fun onClickDeleteCard(cardId: String)
    }
}
