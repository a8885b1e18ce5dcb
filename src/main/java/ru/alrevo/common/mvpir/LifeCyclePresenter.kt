package ru.alrevo.common.mvpir

/**
 * Presenter that also follows the lifecycle of the activity hosting its view.
 */
interface LifeCyclePresenter<V : IAuthView> : IPresenter<V> {
    /**
     * The activity hosting the view calls these from its matching lifecycle callbacks.
     */
    fun onResume()
    fun onPause()
    fun onStart()
    fun onStop()
    fun onDestroy()
}
