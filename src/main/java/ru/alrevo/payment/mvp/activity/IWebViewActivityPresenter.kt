/*
 * Presenter for the web screen, told when the reveal is canceled and asked for a title.
 */
package ru.alrevo.payment.mvp.activity

import ru.alrevo.common.mvpir.IPresenter

interface IWebViewActivityPresenter : IPresenter<IWebViewActivity> {
    fun revealCanceled()
    fun getTitle(): String
}
