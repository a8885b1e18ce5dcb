/*
 * Presenter for the photo confirmation screen. On attach it shows the preview bitmap that the
 * model holds for the activity's current preview fragment. On confirm it either uploads the stored
 * photo or, for the first card photo, only tells the activity to go on. On retake it hands control
 * back to the activity. Each confirm and retake also sends an analytics event labelled with the
 * photo type.
 */
package ru.alrevo.payment.fragment.photo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment.PhotoType
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.mvp.photo.IPhotoPreviewFragment
import ru.alrevo.payment.mvp.photo.IPhotoPreviewPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager

class PhotoPreviewPresenter(
        private val networkManager: IPaymentNetworkManager,
        private val payModelManager: IPayModelManager,
        private val payActivityPresenter: IPayActivityPresenter
) : IPhotoPreviewPresenter {


    private var view: IPhotoPreviewFragment? = null

    override fun attachView(view: IPhotoPreviewFragment, params: Map<String, Any>) {
        this.view = view
        initView()
    }

    override fun detachView() {
        this.view = null
    }

    override fun sendPhoto(photoType: PhotoType) {

        when (photoType) {
            // Uploading runs on the io scheduler and results arrive on the main thread, so the
            // callbacks can touch the view.
            PhotoType.PASSPORT, PhotoType.BANK_CARD_SECOND -> {
                view?.showProgress()
                networkManager.uploadFiles(payModelManager.getUploadRequest(photoType))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A response with success false is treated like a network error; only
                            // a successful response moves the flow on through uploadComplete.
                            if (it.success)
                                payActivityPresenter.uploadComplete(photoType) else {
                                view?.showError()
                                Log.d(this, "uploading success = false, response:: $it")
                            }
                        }, {
                            view?.showError()
                            Log.d(this, "uploading error:: ${it.message}")
                        })
            }
            // No upload and no progress for this type.
            PhotoType.BANK_CARD -> payActivityPresenter.cardFirstPhotoConfirmed()

        }
        // Sent at once for every type, before any upload finishes, so it records the tap rather
        // than a successful upload.
        sendingAnalytics(photoType, "Deposit / Card / Photo is added")
    }

    override fun retakePhoto(photoType: PhotoType) {
        // This call is the same whatever photoType is; the type only selects the analytics label.
        payActivityPresenter.retakePassportPhoto()

        sendingAnalytics(photoType, "Deposit / Card / Retake photo is clicked")
    }

    private fun sendingAnalytics(photoType: PhotoType, event: String) {
        val type = when (photoType) {
            PhotoType.PASSPORT -> "Passport"
            PhotoType.BANK_CARD -> "Card front side"
            PhotoType.BANK_CARD_SECOND -> "Card back side"
        }
        ATrack.track(TrackerEvent("Payment", event)
                .withValues("Type", type))
    }

    private fun initView() {
        // If the model returns null, no image is set.
        payModelManager.getPreviewImage(payActivityPresenter.currentPhotoPreviewFragment)?.let { view?.setImageBitmap(it) }
    }
}
