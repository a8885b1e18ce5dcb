/*
 * Preview screen for the front-side card photo. It gives BasePreviewFragment the preview image,
 * the buttons, the labels and the photo type BANK_CARD, and it logs a screen event when created.
 */
package ru.alrevo.payment.fragment.photo

import android.os.Bundle
import android.support.v7.widget.CardView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.fragment.photo.base.BasePreviewFragment

/**
 * Class displays preview to bank card frontside picture with possibility to take photo again or
 * to upload photo to server.
 *
 * This fragment has similar UI to CardBackSidePreviewFragment but another logic
 */
class CardFrontSidePreviewFragment : BasePreviewFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ATrack.track(TrackerEvent("Payment", "Screen")
                .withValues("Screen name", "Credit card front side photo confirmation"))
    }

    /**
     * The getters use !! on the fragment's view, so they throw unless called between onCreateView
     * and onDestroyView.
     */
    override fun getImageViewPreview(): ImageView = view!!.findViewById(R.id.iv_card_back_preview)

    /**
     * No progress card is supplied, so the base class gets null wherever it asks for one; the
     * back-side preview returns a card and names it for a transition.
     */
    override fun getCardViewProgress(): CardView? = null

    override fun getButtonContinue(): Button = view!!.findViewById(R.id.btn_continue)

    override fun getBtnRetake(): LinearLayout = view!!.findViewById(R.id.ll_retake_photo)

    override fun getTextViewLabelCheckPhoto(): TextView = view!!.findViewById(R.id.tv_label_check_photo)

    override fun getTextViewLabelError(): TextView = view!!.findViewById(R.id.tv_error_label)

    override fun getPhotoType(): BasePhotoFragment.PhotoType  = BasePhotoFragment.PhotoType.BANK_CARD

    override fun getLayoutRes(): Int = R.layout.fg_photo_card_back_side_preview
}
