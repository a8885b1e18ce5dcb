/*
 * Base Conductor controller that inflates the layout given by layoutId, keeps it as mainView and
 * passes toast, loading, keyboard and toolbar calls on to an ActivityInteractor. The interactor
 * comes from setActivityInteractor or, during onCreateView, from the router's activity when that
 * activity implements it. Subclasses set up views in onViewBound and then initComponent, which
 * both run after mainView is assigned, so bindView works inside them.
 */
package ru.alrevo.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import ru.alrevo.common.log.Log

abstract class ConductorController : Controller(), IConductorController, LayoutHolder {

    protected lateinit var mainView: ViewGroup

    override fun setActivityInteractor(interactor: ActivityInteractor) {
        actInteractor = interactor
    }

    /**
     * Lateinit, so any forwarding method called before setActivityInteractor or onCreateView has
     * supplied an interactor throws.
     */
    protected lateinit var actInteractor: ActivityInteractor

    protected var isDemoMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // in case if we have parent activity
        val act = router.activity
        (act as? ActivityInteractor)?.let {
            actInteractor = it
        }

        mainView = inflater.inflate(layoutId, container, false) as ViewGroup
        onViewBound(mainView)
        setHasOptionsMenu(true) // note: need to use for items onOptionsItemSelected
        initComponent()
        return mainView
    }

    open fun showToastMessage(message: String) {
        actInteractor.showToastMessage(message)
    }

    open fun getString(stringId: Int): String {
        // When resources is null, an empty string is returned instead of throwing.
        return if (resources != null) {
            resources!!.getString(stringId)
        } else ""
    }

    open fun showToastMessage(messageId: Int) {
        actInteractor.showToastMessage(messageId)
    }

    open fun showLoadingDialog(show: Boolean) {
        actInteractor.showLoadingProgress(show)
    }

    open fun showKeyboard(show: Boolean) {
        actInteractor.showKeyboard(show)
    }

    fun setTitle(title: Int) {
        actInteractor.setToolbarTitle(title)
    }

    abstract fun initComponent()

    protected open fun onViewBound(view: ViewGroup) {
        Log.d(this, "view inflated")
    }

    /**
     * Looks up views inside mainView only; calling it before onCreateView throws because mainView
     * is lateinit.
     */
    fun <V : View> bindView(viewId: Int): V {
        return mainView.findViewById(viewId)
    }

}
