/*
 * View contract that a photo screen's presenter uses to show and hide progress.
 */
package ru.alrevo.payment.mvp.photo

import ru.alrevo.common.mvpir.IView

interface IPhotoFragment : IView {
    fun showProgress()
    fun hideProgress()
}
