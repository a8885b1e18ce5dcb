/*
 * View contract for the web screen: toggling a spinner, animating open from coordinates, loading a
 * URL.
 */
package ru.alrevo.payment.mvp.activity

import ru.alrevo.common.mvpir.IView

interface IWebViewActivity : IView {

    fun hideIndeterminateProgress()

    fun showIndeterminateProgress()

    fun startOpenAnimation(coordinates: Pair<Int, Int>)
    fun loadUrl(url: String)
}
