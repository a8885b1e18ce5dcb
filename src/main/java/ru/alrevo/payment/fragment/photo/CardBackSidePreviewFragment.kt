/*
 * Preview screen for the back-side card photo. It gives BasePreviewFragment the preview image, the
 * continue and retake controls, the labels, the upload progress card and the photo type
 * BANK_CARD_SECOND, and logs a screen event when created. It also names the progress card for a
 * shared-element transition.
 */
package ru.alrevo.payment.fragment.photo

import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
 * Class displays preview to bank card backside picture with possibility to take photo again or
 * to upload photo to server.
 *
 * This fragment has similar UI to CardFrontSidePreviewFragment but another logic
 */
class CardBackSidePreviewFragment : BasePreviewFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ATrack.track(TrackerEvent("Payment", "Screen")
                .withValues("Screen name", "Credit card back side photo confirmation"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =  super.onCreateView(inflater, container, savedInstanceState)
        // After the base class inflates the layout, the progress card gets the transition name
        // sharedPhotoUploadCard, which Android uses to pair it with the same-named view in a
        // shared-element transition. If the base class returns no view or the card is missing, a
        // TypeCastException is thrown.
        ViewCompat.setTransitionName(view?.findViewById<CardView>(R.id.cv_preview_upload_progress_card)
                ?: throw  TypeCastException("null cannot be cast to non-null type android.view.View"), "sharedPhotoUploadCard")
        return view
    }

    /**
     * Like the other getters, this one needs the view to exist; the !! throws before onCreateView
     * or after onDestroyView.
     */
    override fun getImageViewPreview(): ImageView = view!!.findViewById(R.id.iv_card_front_preview)

    override fun getButtonContinue(): Button = view!!.findViewById(R.id.btn_continue)

    override fun getBtnRetake(): LinearLayout = view!!.findViewById(R.id.ll_retake_photo)

    override fun getTextViewLabelCheckPhoto(): TextView = view!!.findViewById(R.id.tv_label_check_photo)

    override fun getTextViewLabelError(): TextView = view!!.findViewById(R.id.tv_error_label)

    /**
     * Returns the same card that onCreateView named for the transition.
     */
    override fun getCardViewProgress(): CardView = view!!.findViewById(R.id.cv_preview_upload_progress_card)

    override fun getPhotoType(): BasePhotoFragment.PhotoType = BasePhotoFragment.PhotoType.BANK_CARD_SECOND

    override fun getLayoutRes(): Int = R.layout.fg_photo_card_front_side_preview
}
