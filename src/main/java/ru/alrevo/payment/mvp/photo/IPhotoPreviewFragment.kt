/*
 * View contract for previewing a photo: show a bitmap, show progress, or show an error.
 */
package ru.alrevo.payment.mvp.photo

import android.graphics.Bitmap

import ru.alrevo.common.mvpir.IView

interface IPhotoPreviewFragment : IView {
    fun setImageBitmap(bitmap: Bitmap)
    fun showProgress()
    fun hideProgress()
    fun showError()
}
