package ru.alrevo.payment.activity.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.BaseActivity
import ru.alrevo.payment.mvp.activity.IWebViewActivity
import ru.alrevo.payment.mvp.activity.IWebViewActivityPresenter

/**
 * The web cabinet's deposit, withdrawal or transfer page. The screen opens with a circular reveal
 * from the tapped point; when it has opened, the presenter logs the user in to the site by a token
 * and loads the page.
 */
class WebViewActivity : BaseActivity(), IWebViewActivity {

    /**
     * Which page of the web cabinet the screen shows; the name in lower case is the page's
     * transfer_type.
     */
    enum class WebViewType {
        DEPOSIT,
        WITHDRAWAL,
        INTERNAL
    }

    @Inject
    lateinit var presenter: IWebViewActivityPresenter

    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun getToolbar(): Toolbar = findViewById(R.id.webview_toolbar)

    private val webView: WebView
        get() = findViewById(R.id.web_view)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is injected first, because the toolbar title below already reads it.
        ComponentHolder.getPayComponent().inject(this)
        super.onCreate(savedInstanceState)
        showNavigationBackButton(true)
        setToolbarTitle(presenter.getTitle())

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Every page load, including navigation inside the site, shows the spinner until that page
        // finishes.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                showIndeterminateProgress()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                hideIndeterminateProgress()
            }
        }

        // Attached last, so a URL the presenter loads on attach already has the JavaScript
        // settings and the progress client.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        // Detached before the WebView is destroyed, so the presenter cannot call loadUrl on a
        // destroyed view.
        presenter.detachView()
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Back goes back through the site's pages first, then closes the screen.
     */
    override fun onBackPressed() {
        // Each goBack steps one page back in the site's history; only with no history left does
        // Back close the screen.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun startOpenAnimation(coordinates: Pair<Int, Int>) {
        startOpenAnimation(coordinates,
                findViewById<ViewGroup>(R.id.fl_webview_reveal),
                findViewById<ViewGroup>(R.id.ll_webview_content))
    }

    /**
     * A cancelled reveal goes to the presenter the same way as an unsupported one, so the page
     * still loads.
     */
    override fun revealCancel() {
        presenter.revealCanceled()
    }

    /**
     * Without the reveal animation the screen is shown at once, so the page loads at once too.
     */
    override fun revealUnsupported() {
        presenter.revealCanceled()
    }

    override fun showIndeterminateProgress() {
        findViewById<ProgressBar>(R.id.pb_webview).visibility = View.VISIBLE
    }

    override fun hideIndeterminateProgress() {
        findViewById<ProgressBar>(R.id.pb_webview).visibility = View.GONE
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
}
