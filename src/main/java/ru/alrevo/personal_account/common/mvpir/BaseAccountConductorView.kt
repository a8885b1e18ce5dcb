/*
 * Base Conductor view for account screens that collects parameters. When params hold demo_mode, it
 * adds a demo menu whose next item asks a DemoRouting presenter to advance the demo route.
 */
package ru.alrevo.personal_account.common.mvpir

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import ru.alrevo.accountComponent.R
import ru.alrevo.common.mvpir.BaseConductorMvpView
import ru.alrevo.common.utils.booleanOf

abstract class BaseAccountConductorView:BaseConductorMvpView(){

    /**
     * Values accumulate across setParameters calls and are cleared in onDestroyView.
     */
    protected var params:MutableMap<String, Any?> = HashMap()

    override fun setParameters(params: Map<String, Any?>) {
        this.params.putAll(params)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        isDemoMode = params["demo_mode"].booleanOf()
        if (isDemoMode)
            inflater.inflate(R.menu.menu_demo, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // menu_next is reported as consumed even when the presenter is not DemoRouting, so the
        // item is never passed to super.
        if (item.itemId == R.id.menu_next){
            val iPresenter = presenterDelegate
            if (iPresenter !=null && iPresenter is DemoRouting)
                iPresenter.demoRoute()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onDestroyView(view: View) {
        params.clear()
        super.onDestroyView(view)
    }
}
