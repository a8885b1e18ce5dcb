/*
 * Holds navigation state for the pay activity: the selected payment type, a flag for whether a
 * card list fragment is present, and factories for the calculate and add-card fragments.
 * getFragmentTag maps a fragment name onto one of four FragmentIds; all photo and preview names
 * fold into PHOTO_PREVIEW.
 */
package ru.alrevo.payment.activity.main

import ru.alrevo.payment.fragment.AddCardFragment
import ru.alrevo.payment.fragment.CalculateFragment
import ru.alrevo.payment.model.network.response.PaymentData
import ru.alrevo.payment.model.view_model.ActivityViewModel
import ru.alrevo.payment.model.view_model.PaymentType

/**
 * Reads types and paymentData straight from the model on each call, without caching them.
 */
class PayActivityFragmentManager(private val model: ActivityViewModel) {
    private var hasCardList = false

    /**
     * Defaults to the first type, so model.types must hold at least one entry at construction or
     * indexing 0 throws.
     */
    var currentType: PaymentType = model.types[0]

    enum class FragmentIds(val fragmentName: String) {
        CALCULATE("CalculateFragment"),
        CARDS_LIST("CardsListFragment"),
        NEW_CARD("AddCardFragment"),
        PHOTO_PREVIEW("BasePreviewFragment");
    }

    fun getCalcFragment(): CalculateFragment {
        // Reads currentType at call time, so setting currentType first changes which type the new
        // fragment gets.
        return CalculateFragment.newInstance(currentType.typeName)
    }

    fun getCardFragment(): AddCardFragment {
        return AddCardFragment.newInstance()
    }

    fun getFragmentData(): PaymentData {
        return model.paymentData
    }

    fun setHasCardListFragment(hasCardListFragment: Boolean) {
        this.hasCardList = hasCardListFragment
    }

    /**
     * Returns whatever setHasCardListFragment last stored; it starts as false.
     */
    fun getHasCardListFragment() = hasCardList



    companion object {
        private const val CARD_FRONT_SIDE = "CardFrontSideFragment"
        private const val CARD_BACK_SIDE = "CardBackSideFragment"
        private const val PASS_PHOTO_FRAG = "PassportPhotoFragment"
        private const val CARD_FRONT_SIDE_PREVIEW = "CardFrontSidePreviewFragment"
        private const val CARD_BACK_SIDE_PREVIEW = "CardBackSidePreviewFragment"
        private const val PASSPORT_PREVIEW = "PassportPreviewFragment"

        /**
         * Worked example: "CardsListFragment" gives CARDS_LIST, "CardBackSidePreviewFragment"
         * gives PHOTO_PREVIEW, and "CalculateFragment" or any unlisted name falls to the else
         * branch and gives CALCULATE.
         */
        fun getFragmentTag(fragmentName: String): FragmentIds {
            return when (fragmentName) {
                FragmentIds.CARDS_LIST.fragmentName -> FragmentIds.CARDS_LIST
                FragmentIds.NEW_CARD.fragmentName -> FragmentIds.NEW_CARD
                PASSPORT_PREVIEW, CARD_BACK_SIDE_PREVIEW, CARD_FRONT_SIDE_PREVIEW,
                CARD_BACK_SIDE, CARD_FRONT_SIDE, PASS_PHOTO_FRAG -> FragmentIds.PHOTO_PREVIEW
                else -> FragmentIds.CALCULATE
            }
        }
    }
}
