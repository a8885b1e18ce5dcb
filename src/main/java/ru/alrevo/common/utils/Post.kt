package ru.alrevo.common.utils

import android.os.Handler
import android.os.Looper
import io.reactivex.schedulers.Schedulers

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs the action on the main thread after delay milliseconds.
 */
fun post(delay: Long = 0, action: () -> Unit) {
    mainHandler.postDelayed({ action() }, delay)
}

/**
 * Runs the action on the main thread after this many milliseconds.
 */
@JvmName("postAfter")
fun Long.post(action: () -> Unit) = post(this, action)

/**
 * Runs the action on the main thread: at once when already there and no delay is asked, else
 * posted after delay milliseconds.
 */
fun postUI(delay: Long = 0, action: () -> Unit) {
    if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) action()
    else post(delay, action)
}

/**
 * Runs the action on a background (io) thread.
 */
fun postWork(action: () -> Unit) {
    Schedulers.io().scheduleDirect { action() }
}
