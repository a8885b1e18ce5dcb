/*
 * Base presenter for account screens that shares a params map with the router and with
 * preferences. routeTo runs the preRoutingActions hook, hides the keyboard, routes, and by default
 * clears params afterwards. demoRoute walks a queue of enter points held in params and ends the
 * flow when the queue runs out.
 */
package ru.alrevo.personal_account.common.mvpir

import java.util.Queue

import ru.alrevo.common.mvpir.BasePresenter
import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxError
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener
import ru.alrevo.personal_account.components.authorization.common.IUserInput

abstract class BaseAccountPresenter<V:IAuthView>(val router: IPersonalAccountRouter,
                           val prefRepository: PreferenceRepository) : BasePresenter<V>(),
        IUserInput,
        DemoRouting {

    protected open var userInputIsCorrect = false

    override fun attachView(view: V, params: Map<String, Any>) {
        super.attachView(view, params)
        view?.showKeyboard(false)
    }

    /**
     * Copies a stored preference into params only when it exists, so an existing param survives a
     * missing key.
     */
    protected fun <T> readParams(key:String, aClass:Class<T>){
        val v = prefRepository.restore(key, aClass)
        if (v != null) params[key] = v
    }

    protected fun routeTo(enterPoint: EnterPoint,
                          callback: OnSubmitDialogListener? = null,
                          clearParams:Boolean = true)
    {
        preRoutingActions(enterPoint)

        view?.showKeyboard(false)
        router.routeTo(enterPoint, params, callback)
        // The router receives params before they are cleared; pass clearParams = false to keep
        // them for the current screen.
        if (clearParams)
            params.clear()
    }


    protected open fun resetAuthorization() {
        // Removing the keys from both places stops a stale token from outliving the stored one in
        // params.
        removeFromPreferenceAndParams("auth_state",
                "authToken",
                "has_pincode",
                "pin_code_finger")
    }

    protected fun removeFromPreferenceAndParams(vararg keys:String){
        if (keys.isEmpty())
            return

        keys.forEach {
            prefRepository.remove(it)
            params.remove(it)
        }

    }

    protected fun removeFromPrefRepository(vararg keys:String){
        if (keys.isEmpty())
            return

        keys.forEach {  prefRepository.remove(it) }

    }


    protected open fun handleException(exception: Throwable) {
        rxError(this, exception, view)
    }

    override fun demoRoute() {
        // The cast needs demo_stack to hold a Queue, else it throws. poll removes the head on each
        // call, so a queue [A, B] routes to A, then B, then END.
        val stack = params["demo_stack"] as Queue<EnterPoint>
        val ep = stack.poll()
        // an exhausted demo stack finishes the flow
        if (ep == null){
            router.routeTo(EnterPoint.END, params)
        }
        else
            router.routeTo(ep, params)
    }

    override fun isUserInputCorrect() = userInputIsCorrect

    protected open fun preRoutingActions(enterPoint: EnterPoint){

    }


}
