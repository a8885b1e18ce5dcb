/*
 * Ties keyboard detection to the activity lifecycle. It registers on resume, unregisters on stop,
 * and maps show and hide events to the lambdas given through setPopupActions. The activity is held
 * weakly, so once it has been collected registration is skipped. Events that arrive before
 * setPopupActions is called do nothing.
 */
package ru.alrevo.personal_account.common.keyboard

import android.app.Activity

import java.lang.ref.WeakReference

import ru.alrevo.common.ActivityLifecycle

class KeyboardPopupAction(activity: Activity) : ActivityLifecycle, OnKeyboardVisibilityListener {
    private val weakActivity: WeakReference<Activity> = WeakReference(activity)
    private val keyboardEventHandler: KeyboardEventHandler = KeyboardEventHandler()

    private var hideAction : (()->Unit)? = null
    private var openAction : (()->Unit)? = null

    override fun onStart() {

    }

    override fun onResume() {
        val activity = weakActivity.get()
        if (activity != null) {
            // Repeated resumes do not stack listeners, because the handler removes its earlier one
            // first.
            keyboardEventHandler.registerEventListener(activity, this)
        }
    }

    override fun onPause() {

    }

    override fun onStop() {
        val activity = weakActivity.get()
        if (activity != null) {
            keyboardEventHandler.unregister(activity)
        }
    }

    override fun onDestroy() {

    }

    fun setPopupActions(open: () -> Unit, hide: () -> Unit) {
        this.openAction = open
        this.hideAction = hide
    }

    override fun onKeyboardShow() {
        openAction?.invoke()
    }

    override fun onKeyboardHidden() {
        hideAction?.invoke()
    }
}
