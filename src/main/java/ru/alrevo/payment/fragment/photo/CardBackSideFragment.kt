/*
 * Camera screen for the back side of a bank card. It gives BasePhotoFragment the layout, the photo
 * type BANK_CARD_SECOND and the widgets it needs, and it logs a screen event when it is created.
 */
package ru.alrevo.payment.fragment.photo

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar
import io.fotoapparat.view.CameraView
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.widget.PhotoView
import ru.alrevo.payment.widget.RecordButton

/**
 * Class to take photo of bank card backside with access to camera
 * This fragment has similar UI to CardFrontSideFragment but another logic
 */
class CardBackSideFragment : BasePhotoFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen event is sent on every onCreate, so a recreated fragment logs it again.
        ATrack.track(TrackerEvent("Payment", "Screen")
                .withValues("Screen name", "Credit card back side photo"))
    }

    /**
     * These getters read the fragment's view with !!, so they may be called only while the view
     * exists, between onCreateView and onDestroyView; otherwise they throw.
     */
    override fun getProgressBar(): ProgressBar = view!!.findViewById(R.id.pb_photo_process)

    override fun initPhotoType(): PhotoType = PhotoType.BANK_CARD_SECOND

    override fun initFragmentToolbar(): Toolbar = view!!.findViewById(R.id.pay_toolbar_photo)

    override fun getLayoutResource(): Int = R.layout.fg_photo_card_front_side

    override fun getCameraView(): CameraView = view!!.findViewById(R.id.camera_view)

    override fun getPhotoButton(): RecordButton = view!!.findViewById(R.id.btn_take_photo)

    override fun getPhotoView(): PhotoView = view!!.findViewById(R.id.pv_card_photo)
}
