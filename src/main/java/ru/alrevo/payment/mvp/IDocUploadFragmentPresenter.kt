/*
 * Presenter contract bound to IDocUploadFragment that only receives three parameterless click
 * callbacks.
 */
package ru.alrevo.payment.mvp

import ru.alrevo.common.mvpir.IPresenter

interface IDocUploadFragmentPresenter : IPresenter<IDocUploadFragment> {

    fun takePassportPhotoClicked()
    fun takeCardPhotoClicked()
    fun continueClicked()

}
