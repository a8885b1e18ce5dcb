/*
 * Presenter for the camera screen that turns a captured file into a bitmap and stores it according
 * to the photo type. Errors reach the screen only while a view is attached. Each bitmap
 * subscription goes into one CompositeDisposable, so detachView can stop pending work and drop the
 * view together.
 */
package ru.alrevo.payment.fragment.photo

import io.reactivex.disposables.CompositeDisposable
import java.io.File
import ru.alrevo.common.log.Log
import ru.alrevo.payment.common.getBitmap
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment.PhotoType
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment.ScreenSize
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.model.photo.FramePadding
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.mvp.photo.IPhotoFragment
import ru.alrevo.payment.mvp.photo.IPhotoFragmentPresenter

class PhotoFragmentPresenter(
        private val payModelManager: IPayModelManager,
        private val payActivityPresenter: IPayActivityPresenter
) : IPhotoFragmentPresenter {

    private var view: IPhotoFragment? = null
    /**
     * detachView calls clear() rather than dispose(), so this same instance keeps accepting
     * subscriptions after the presenter is attached again.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun attachView(view: IPhotoFragment, params: Map<String, Any>) {
        this.view = view
    }

    override fun detachView() {
        disposables.clear()
        view = null
    }

    override fun createTempFile(name: String): File = payActivityPresenter.getTempFile(name)

    /**
     * This serves all three photo types; the branch decides where the bitmap is
     * stored and which activity callback runs.
     */
    override fun onPhotoTaken(photoType: PhotoType, dimensions: Array<FramePadding>, filePath: String, size: ScreenSize) {

        // The when is an expression with no else, so it must cover every PhotoType; a new type
        // won't compile until it gets a branch. Each branch saves the bitmap to the model before
        // notifying the activity.
        val disposable = when (photoType) {
            PhotoType.PASSPORT -> getBitmap(dimensions, filePath, size)
                    .subscribe({
                        payModelManager.savePassportPhoto(it)
                        payActivityPresenter.passportPhotoSaved()
                    }, {
                        // On failure only the progress is hidden and the message logged; nothing
                        // is saved and the activity is not notified.
                        view?.hideProgress()
                        Log.d(this, it.message)
                    })

            // BANK_CARD is stored as the card's back side, while BANK_CARD_SECOND is stored as the
            // front side.
            PhotoType.BANK_CARD -> getBitmap(dimensions, filePath, size)
                    .subscribe({
                        payModelManager.saveCardBackSidePhoto(it)
                        payActivityPresenter.cardBackSidePhotoSaved()
                    }, {
                        view?.hideProgress()
                        Log.d(this, it.message)
                    })

            PhotoType.BANK_CARD_SECOND -> getBitmap(dimensions, filePath, size)
                    .subscribe({
                        payModelManager.saveCardFrontSidePhoto(it)
                        payActivityPresenter.cardFrontSidePhotoSaved()
                    }, {
                        view?.hideProgress()
                        Log.d(this, it.message)
                    })
        }
        disposables.add(disposable)
    }
}
