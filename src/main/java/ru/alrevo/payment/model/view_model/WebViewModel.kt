/*
 * Pairs a web view type with an integer pair, the shape startOpenAnimation takes.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.payment.activity.webview.WebViewActivity

data class WebViewModel(var type: WebViewActivity.WebViewType, var coordinate: Pair<Int, Int>)
