/*
 * Detects whether the soft keyboard is open by watching global layouts of the activity's content
 * root. On each layout pass the root view height is compared with the visible display frame. A gap
 * above 100dp counts as shown, otherwise hidden. registerEventListener first removes any earlier
 * listener, so at most one is attached through this handler.
 */
package ru.alrevo.personal_account.common.keyboard

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import ru.alrevo.common.injection.components.dpToPx

class KeyboardEventHandler {

    private val KEYBOARD_VISIBLE_THRESHOLD_DP = 100f
    /**
     * Only the last registered listener is kept; registering again first removes the previous
     * one from the activity root.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun registerEventListener(activity: Activity, listener: OnKeyboardVisibilityListener) {
        unregister(activity)
        val activityRoot = getActivityRoot(activity)
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private val rect = Rect()
            // Converted to pixels and rounded once, when the listener is created.
            private val visibleThreshold = Math.round(dpToPx(activity, KEYBOARD_VISIBLE_THRESHOLD_DP))
            private var wasOpened = false
            override fun onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(rect)
                // E.g. root height 1920 px and visible frame height 1100 px give 820, above a 300
                // px threshold, so the keyboard counts as shown; a frame of 1850 gives 70, which
                // counts as hidden.
                val heightDiff = activityRoot.rootView.height - rect.height()
                wasOpened = heightDiff > visibleThreshold
                // Fires on every layout pass, not only on a change, so the listener can get the
                // same call many times in a row.
                when {
                    wasOpened -> listener.onKeyboardShow()
                    else -> listener.onKeyboardHidden()
                }
            }
        }
        activityRoot.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun unregister(activity: Activity) {
        if (globalLayoutListener != null) {
            val activityRoot = getActivityRoot(activity)
            // removeOnGlobalLayoutListener exists from API 16; older devices need the deprecated
            // name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activityRoot.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            } else {
                //noinspection deprecation
                activityRoot.viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener)
            }
        }
    }

    private fun getActivityRoot(activity: Activity): View {
        // Assumes content was set, since child 0 of android.R.id.content is the activity's own
        // layout root.
        return (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    }
}
