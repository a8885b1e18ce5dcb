package ru.alrevo.common

/**
 * Activity lifecycle callbacks forwarded to a helper object by its activity.
 */
interface ActivityLifecycle {
    /**
     * The activity calls each method from its own callback of the same name.
     */
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}
