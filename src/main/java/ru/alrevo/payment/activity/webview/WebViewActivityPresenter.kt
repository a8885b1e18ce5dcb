/*
 * Drives the web view screen. On attach it starts the reveal animation from the model's
 * coordinate. When the view calls revealCanceled, it fetches an auth token on the IO scheduler,
 * builds the page URL from that token and loads it on the main thread. detachView disposes any
 * pending token request. attachView must come before the other calls because view is set only
 * there.
 */
package ru.alrevo.payment.activity.webview

import android.content.Context

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import ru.alrevo.accountComponent.R
import ru.alrevo.common.log.Log
import ru.alrevo.payment.model.IPayModelManager
import ru.alrevo.payment.mvp.activity.IPayActivityPresenter
import ru.alrevo.payment.mvp.activity.IWebViewActivity
import ru.alrevo.payment.mvp.activity.IWebViewActivityPresenter
import ru.alrevo.payment.network.manager.IPaymentNetworkManager

/**
 * @desctiption Основное назначение: формирование url, отправка запроса на сервер для получения токена
 * загрузка первой страницы в выбранную WebView
 * анимация "проявления" вью
 */
class WebViewActivityPresenter(val context: Context,
                               val networkManager: IPaymentNetworkManager,
                               val payModelManager: IPayModelManager,
                               val payActivityPresenter: IPayActivityPresenter)
    : IWebViewActivityPresenter {

    /**
     * Any use before attachView throws UninitializedPropertyAccessException.
     */
    private lateinit var view: IWebViewActivity

    /**
     * Starts as already disposed, so calling detachView before any request has no effect.
     */
    private var tokenDisposable: Disposable = Disposables.disposed()

    override fun attachView(view: IWebViewActivity, params: Map<String, Any>) {
        this.view = view
        view.startOpenAnimation(payModelManager.getWebViewModel().coordinate)
    }

    override fun revealCanceled() {
        // The token request starts only here, not in attachView.
        getWebViewUrl()
    }

    override fun detachView() {
        tokenDisposable.dispose()
    }

    private fun getWebViewUrl() {
        view.showIndeterminateProgress()
        val subscribe = networkManager.getAuthToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ authTokenForWebView ->
                    view.hideIndeterminateProgress()
                    // When success is false, progress is hidden and no page is loaded.
                    if (authTokenForWebView.success) {
                        buildUrlString(authTokenForWebView.token)
                    }
                },
                        { error -> Log.d(this, error.message) })

        // Kept so that detachView can cancel a token request still in flight.
        tokenDisposable = subscribe
    }

    private fun buildUrlString(token: String) {
        val web = payModelManager.getWebViewUrl(token)
        Log.d(this, "URL :: $web")
        view.loadUrl(web)
    }

    override fun getTitle(): String {
        // This when is used as a value and has no else branch, so it must cover every WebViewType;
        // adding a type requires a new branch here.
        return when (payModelManager.getWebViewModel().type) {
            WebViewActivity.WebViewType.DEPOSIT -> context.resources.
                    getString(R.string.account_deposit)
            WebViewActivity.WebViewType.WITHDRAWAL -> context.resources.
                    getString(R.string.account_withdraw)
            WebViewActivity.WebViewType.INTERNAL -> context.resources.
                    getString(R.string.account_transfer)
        }
    }
}
