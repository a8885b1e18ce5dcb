package ru.alrevo.common.network.interceptors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Follows whether the device has a network connection; [observer] gives the current state at
 * subscription and every change after it.
 */
object NetworkStateHandler {

    /**
     * There is no initial value, so a subscriber gets nothing until init pushes the first state.
     */
    private val state: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var receiver: BroadcastReceiver? = null

    /**
     * true while connected.
     */
    val observer: Observable<Boolean> = state.distinctUntilChanged().hide()

    /**
     * Starts following the connection; repeated calls do nothing.
     */
    @Synchronized
    fun init(context: Context) {
        // The receiver is registered once and kept for the life of the process.
        if (receiver != null) return
        val appContext = context.applicationContext ?: context
        // The current state is pushed first, so observers have a value before the first broadcast
        // arrives.
        state.onNext(isConnected(appContext))
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Every broadcast pushes a state. The distinctUntilChanged in observer drops
                // repeats, such as two broadcasts while connected.
                state.onNext(isConnected(context))
            }
        }
        @Suppress("DEPRECATION")
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Suppress("DEPRECATION")
    private fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network, or one not yet connected, counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
