/*
 * Passport variant of the camera screen: it tells BasePhotoFragment which photo type, layout and
 * widgets to use, and reports a screen view to analytics on creation. Each widget getter goes
 * through requireView(), so it works only while the fragment's view exists and throws otherwise.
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

class PassportPhotoFragment : BasePhotoFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate also runs when the fragment is recreated, so one visit can send this event more
        // than once.
        ATrack.track(TrackerEvent("Payment", "Screen")
                .withValues("Screen name", "Passport photo"))
    }

    override fun initPhotoType() = PhotoType.PASSPORT

    override fun getLayoutResource() = R.layout.fg_photo_passport

    override fun getCameraView(): CameraView = requireView().findViewById(R.id.camera_view)

    override fun getPhotoButton(): RecordButton = requireView().findViewById(R.id.btn_take_photo)

    override fun getPhotoView(): PhotoView = requireView().findViewById(R.id.pv_passport_photo)

    override fun initFragmentToolbar(): Toolbar = requireView().findViewById(R.id.pay_toolbar_photo)

    override fun getProgressBar(): ProgressBar = requireView().findViewById(R.id.pb_photo_process)

}
