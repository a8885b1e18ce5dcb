/*
 * Presenter contract for the capture screen: onPhotoTaken receives the photo's type, frame
 * paddings, file path and screen size, and createTempFile returns a File for a given name.
 */
package ru.alrevo.payment.mvp.photo

import java.io.File

import ru.alrevo.common.mvpir.IPresenter
import ru.alrevo.payment.fragment.photo.base.BasePhotoFragment
import ru.alrevo.payment.model.photo.FramePadding

interface IPhotoFragmentPresenter : IPresenter<IPhotoFragment> {
    fun onPhotoTaken(type: BasePhotoFragment.PhotoType, framingRectRatio: Array<FramePadding>,
                     photoPath: String, screenSize: BasePhotoFragment.ScreenSize)

    fun createTempFile(fileName: String): File
}
