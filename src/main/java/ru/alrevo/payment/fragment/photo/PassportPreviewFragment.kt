/*
 * Passport variant of the photo confirmation screen: it gives BasePreviewFragment the passport
 * photo type, its layout and its widgets, and logs a screen view on creation. It also names the
 * upload progress card for a shared-element transition. The getters resolve against the view the
 * base class inflates, through requireView(), so they throw while no view exists.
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
import ru.alrevo.payment.fragment.photo.base.BasePreviewFragment

class PassportPreviewFragment : BasePreviewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ATrack.track(TrackerEvent("Payment", "Screen")
                .withValues("Screen name", "Passport photo confirmation"))
    }

    override fun getImageViewPreview(): ImageView = requireView().findViewById(R.id.iv_passport_preview)

    override fun getButtonContinue(): Button = requireView().findViewById(R.id.btn_continue)

    override fun getBtnRetake(): LinearLayout = requireView().findViewById(R.id.ll_retake_photo)

    override fun getTextViewLabelCheckPhoto(): TextView = requireView().findViewById(R.id.tv_label_check_photo)

    override fun getTextViewLabelError(): TextView = requireView().findViewById(R.id.tv_error_label)

    override fun getCardViewProgress(): CardView = requireView().findViewById(R.id.cv_preview_upload_progress_passport)

    /**
     * The same PASSPORT value that PassportPhotoFragment returns from initPhotoType, written fully
     * qualified because BasePhotoFragment is not imported here.
     */
    override fun getPhotoType() = ru.alrevo.payment.fragment.photo.base.BasePhotoFragment.PhotoType.PASSPORT

    override fun getLayoutRes() = R.layout.fg_photo_passport_preview

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The cast to View below needs super to return a non-null view that holds this card; if
        // either is null, the cast throws.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The progress card is the shared element of the upload transition
        ViewCompat.setTransitionName(
                view?.findViewById<CardView>(R.id.cv_preview_upload_progress_passport) as View,
                "sharedPhotoUploadPassport")

        return view
    }
}
