package ru.alrevo.payment.adapter

import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.view.View

/**
 * Lifts the card in the middle of the pager: while the pages scroll, the card moving in gains
 * elevation (and, with scaling on, size) and the card moving out loses it, in proportion to the
 * scroll offset.
 */
class ShadowTransformer(private val viewPager: ViewPager, private val adapter: CardAdapter)
    : ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private var scalingEnabled = false

    init {
        // The pager drives the effect by itself once this listener is built; callers add nothing
        // more.
        viewPager.addOnPageChangeListener(this)
    }

    /**
     * Turning scaling on enlarges the current card at once; turning it off shrinks it back.
     */
    fun enableScaling(enable: Boolean) {
        if (scalingEnabled && !enable) {
            cardAt(viewPager.currentItem)?.animate()?.scaleX(1f)?.scaleY(1f)
        } else if (!scalingEnabled && enable) {
            // Animated rather than set, so toggling scaling does not make the current card jump.
            cardAt(viewPager.currentItem)?.animate()?.scaleX(1 + SCALE_GAIN)?.scaleY(1 + SCALE_GAIN)
        }
        scalingEnabled = enable
    }

    /**
     * Left empty because the effect comes from onPageScrolled, which knows both cards that are
     * moving.
     */
    override fun transformPage(page: View, position: Float) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val count = adapter.getCountItems()
        // A position past the last card has nothing to lift.
        if (position >= count) return
        val baseElevation = adapter.getBaseElevation()
        // At full share a card reaches baseElevation × MAX_ELEVATION_FACTOR, and at zero it falls
        // back to baseElevation. At offset 0.25 the outgoing card has share 0.75 and scale 1.075,
        // while the incoming one has scale 1.025.
        val extraElevation = baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1)

        // The card at position moves out as the offset grows; the next one moves in.
        cardAt(position)?.let { card ->
            val share = 1 - positionOffset
            if (scalingEnabled) {
                card.scaleX = 1 + SCALE_GAIN * share
                card.scaleY = 1 + SCALE_GAIN * share
            }
            card.cardElevation = baseElevation + extraElevation * share
        }
        // The last card has no neighbour moving in.
        if (position + 1 < count) {
            cardAt(position + 1)?.let { card ->
                if (scalingEnabled) {
                    card.scaleX = 1 + SCALE_GAIN * positionOffset
                    card.scaleY = 1 + SCALE_GAIN * positionOffset
                }
                card.cardElevation = baseElevation + extraElevation * positionOffset
            }
        }
    }

    /**
     * The card of a page, or null while the page has no view yet.
     */
    private fun cardAt(position: Int): CardView? = try {
        // The adapter throws for a page it holds no card for yet, so such a page is simply
        // skipped.
        adapter.getCardViewAt(position)
    } catch (e: IndexOutOfBoundsException) {
        null
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    companion object {
        /** How much larger the centred card is than its neighbours. */
        private const val SCALE_GAIN = 0.1f
    }
}
