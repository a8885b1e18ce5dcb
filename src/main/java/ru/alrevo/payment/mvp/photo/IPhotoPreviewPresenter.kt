/*
 * Presenter contract for the preview screen: retake or send a photo, each identified by its
 * PhotoType.
 */
package ru.alrevo.payment.mvp.photo

import ru.alrevo.common.mvpir.IPresenter
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment

interface IPhotoPreviewPresenter : IPresenter<IPhotoPreviewFragment> {
    fun retakePhoto(photoType: BasePhotoFragment.PhotoType)
    fun sendPhoto(photoType: BasePhotoFragment.PhotoType)
}
