/*
 * Restyles a Snackbar in place and returns it for chaining: 16dp side and top margins, a bottom
 * margin in dp, a background, elevation and text colour.
 */
package ru.alrevo.common.utils

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.design.widget.Snackbar
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.alrevo.accountComponent.R
import ru.alrevo.payment.common.dpToPx

/**
 * Snackbar configuring
 * [backgroundRes] - background
 * [colorRes] - text color
 * [padding] - bottom padding
 */
fun Snackbar.config(
        @DrawableRes backgroundRes: Int = R.drawable.btn_bg_color_primary_6dp_radius,
        @ColorRes colorRes: Int = R.color.sdk_snack_bar_text,
        padding: Int = 72): Snackbar {


    // The cast requires margin layout params; padding is in dp, so the default 72 becomes
    // dpToPx(72) pixels of bottom margin.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(padding))
    view.layoutParams = params
    view.setBackgroundResource(backgroundRes)
    ViewCompat.setElevation(view, 6f)

    ((view as Snackbar.SnackbarLayout).findViewById<View>(android.support.design.R.id.snackbar_text) as TextView).apply {
        // Twenty lines let long messages wrap rather than being cut short.
        maxLines = 20
        setTextColor(this@config.context.resources.getColor(colorRes))
    }
    return this
}
