package ru.alrevo.common.injection.components

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import java.lang.ref.WeakReference
import ru.alrevo.common.log.Log

/**
 * Starts the activity of the intent; false (and nothing started) when no application handles it.
 * From a context that is not an activity the activity is started in a new task.
 */
fun Context.safeStartActivity(intent: Intent): Boolean = safeStartActivity(this, intent)

/**
 * Function form of [Context.safeStartActivity].
 */
@JvmName("safeStartActivityFrom")
fun safeStartActivity(context: Context, intent: Intent): Boolean {
    // startActivity from a context that is not an Activity needs NEW_TASK. The flag is added to
    // the caller's intent itself.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        // Only ActivityNotFoundException is caught. Other failures of startActivity reach the
        // caller.
        Log.e(context, "no activity for $intent", e)
        false
    }
}

/**
 * Opens the url in the browser (or another viewer of the link).
 */
fun Context.openWebView(url: String) {
    // When no application can open the url, the result is false and nothing is shown.
    safeStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Hides the soft keyboard shown for the activity's focused view.
 */
fun closeKeyboard(activity: Activity) {
    // Without a focused view, the decor view's window token serves. An activity with no window
    // does nothing.
    val view: View = activity.currentFocus ?: activity.window?.decorView ?: return
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Receiver form of [closeKeyboard].
 */
@JvmName("closeKeyboardOf")
fun Activity.closeKeyboard() = closeKeyboard(this)

/**
 * Shows the soft keyboard for the activity's focused view.
 */
fun openKeyboard(activity: Activity) {
    // SHOW_IMPLICIT lets the system decline to show the keyboard. The decor view fallback is not a
    // text editor.
    val view: View = activity.currentFocus ?: activity.window?.decorView ?: return
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Receiver form of [openKeyboard].
 */
@JvmName("openKeyboardOf")
fun Activity.openKeyboard() = openKeyboard(this)

fun colorFrom(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

/**
 * Dimension in pixels.
 */
fun dimenFrom(context: Context, @DimenRes res: Int): Float = context.resources.getDimension(res)

fun drawableFrom(context: Context, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

/**
 * Pixels of dp density independent pixels on the context's display.
 */
fun dpToPx(context: Context, dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

fun Context.stringFrom(@StringRes res: Int): String = getString(res)

/**
 * Toast must be created on a thread with a Looper. Duration is LENGTH_SHORT or LENGTH_LONG.
 */
fun Context.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

/**
 * messageId is a string resource id.
 */
fun Context.toast(@StringRes messageId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, messageId, duration).show()
}

/**
 * Reads a value of this application's package info through block; defaultValue when the package
 * info can't be read or holds no such value (e.g. a manifest without versionName).
 */
fun <T : Any> packageInfo(context: Context, defaultValue: T, block: (PackageInfo) -> T?): T = try {
    // A null result from block also falls back to defaultValue. Flags 0 ask for the basic info
    // only.
    block(context.packageManager.getPackageInfo(context.packageName, 0)) ?: defaultValue
} catch (e: PackageManager.NameNotFoundException) {
    defaultValue
}

/**
 * The referent can be collected, after which get() returns null. Callers check every read.
 */
fun <T> T.weakReference(): WeakReference<T> = WeakReference(this)
