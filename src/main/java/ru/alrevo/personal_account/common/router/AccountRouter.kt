/*
 * Maps each EnterPoint to a Conductor controller or a dialog and then displays it. routeTo first
 * reuses a controller already tagged with the point's name, or else builds a new one. It passes
 * the activity interactor and the shared params map into that controller. Full-screen controllers
 * go through Conductor transactions tagged with the point name, while dialogs are only shown. init
 * must run before any routing, because the Conductor router is assigned there.
 */
package ru.alrevo.personal_account.common.router

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler

import java.util.LinkedList
import java.util.Queue

import ru.alrevo.common.BaseRouter
import ru.alrevo.common.IConductorController
import ru.alrevo.common.log.Log
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.BackNavigable
import ru.alrevo.personal_account.common.mvpir.BaseDialogView
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.mvpir.EnterPoint.*
import ru.alrevo.personal_account.components.authorization.captcha.CaptchaDialogController
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener
import ru.alrevo.personal_account.components.authorization.change_pass.forced.change.ChPassController
import ru.alrevo.personal_account.components.authorization.change_pass.forced.code.ChPassCodeController
import ru.alrevo.personal_account.components.authorization.change_pass.reset.ResetPassController
import ru.alrevo.personal_account.components.authorization.change_pass.reset.code.ResetPassCodeController
import ru.alrevo.personal_account.components.authorization.end_auth.EndController
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassController
import ru.alrevo.personal_account.components.authorization.pin_finger.PinFingerController
import ru.alrevo.personal_account.components.authorization.second_step.SecondStepController
import ru.alrevo.personal_account.components.registration.end_reg.RegEndController
import ru.alrevo.personal_account.components.registration.flon_dialog.FlonDialogController
import ru.alrevo.personal_account.components.registration.reg_code.RegistrationCodeController
import ru.alrevo.personal_account.components.registration.user_credential.UCredentialController

class AccountRouter : BaseRouter(), IPersonalAccountRouter {
    /**
     * Assigned only in init; routing or back handling before init throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var conductorRouter: Router
    /**
     * Only initDemoMode sets this, and nothing shown resets it, so it stays true for the router's
     * lifetime once demo is entered.
     */
    private var demoMode: Boolean = false

    override fun init(activity: AppCompatActivity,
                      controllerContainer: ViewGroup,
                      prefRepository: PreferenceRepository,
                      savedInstanceState: Bundle?) {
        super.init(activity, controllerContainer, prefRepository, savedInstanceState)
        // Passing savedInstanceState lets Conductor restore its backstack and tags after
        // recreation.
        conductorRouter = Conductor.attachRouter(activity, controllerContainer, savedInstanceState)
    }

    override fun routeTo(enterPoint: EnterPoint, params: MutableMap<String, Any>, dialogListener: OnSubmitDialogListener?) {
        val controller = getController(enterPoint, params)
        setupController(controller, params)
        // Controller is checked first; an object that is neither type is configured but never
        // displayed.
        when (controller) {
            is Controller -> route(controller, enterPoint)
            is BaseDialogView -> openDialog(controller, enterPoint, dialogListener)
        }
    }

    private fun getController(point: EnterPoint, params: MutableMap<String, Any>): IConductorController {
        // A controller already in the backstack under this point's name is reused, so the branch
        // below, including demo setup, is skipped, though setupController still gives it the
        // current params.
        val foundedController = conductorRouter.getControllerWithTag(point.name)
        if (foundedController is IConductorController) return foundedController
        // The when is exhaustive over EnterPoint, so adding an enum value forces a new branch
        // here.
        return when (point) {
            DEMO -> {
                initDemoMode(params)
                LoginPassController()
            }
            AUTO -> getControllerAuto(params)
            AUTH_CAPTCHA -> CaptchaDialogController()
            AUTH_LOGIN_PASS -> LoginPassController()
            AUTH_PIN_CODE -> PinFingerController()
            AUTH_SECOND_STEP -> SecondStepController()
            AUTH_CHANGE_PASSWORD -> ChPassController()
            AUTH_CHANGE_PASSWORD_CODE -> ChPassCodeController()
            AUTH_RESET_PASSWORD -> ResetPassController()
            AUTH_RESET_PASSWORD_CODE -> ResetPassCodeController()
            END -> EndController()
            REG_CAPTCHA -> CaptchaDialogController()
            REG_CREDENTIAL -> UCredentialController()
            REG_FLON -> FlonDialogController()
            REG_CODE -> RegistrationCodeController()
            REG_END -> RegEndController()
        }
    }

    private fun initDemoMode(params: MutableMap<String, Any>) {
        demoMode = true
        // A FIFO queue despite the name: the first poll yields AUTH_CAPTCHA and the last yields
        // END.
        val stack: Queue<EnterPoint> = LinkedList()

        stack.offer(AUTH_CAPTCHA)
        stack.offer(AUTH_SECOND_STEP)
        stack.offer(AUTH_CHANGE_PASSWORD)
        stack.offer(AUTH_CHANGE_PASSWORD_CODE)
        stack.offer(AUTH_RESET_PASSWORD)
        stack.offer(AUTH_RESET_PASSWORD_CODE)
        stack.offer(AUTH_PIN_CODE)
        stack.offer(END)

        // The caller's map is mutated in place, and routeTo then hands this same map to the new
        // LoginPassController.
        params += ("demo_mode" to demoMode)
        params += ("demo_stack" to stack)
    }

    private fun getControllerAuto(params: MutableMap<String, Any>): IConductorController {
        // Stored preferences are consulted only when the parameters don't carry the flag
        val seenInternal = params.containsKey("has_pincode")

        return when {
            seenInternal || prefRepository.has("has_pincode") -> PinFingerController()
            else -> LoginPassController()
        }
    }

    private fun setupController(conductorController: IConductorController, params: MutableMap<String, Any>) {
        // actInteractor comes from BaseRouter, so it is set up by super.init.
        conductorController.setActivityInteractor(actInteractor)
        conductorController.setParameters(params)
    }

    private fun route(view: Controller, enterPoint: EnterPoint) {
        trackRouting(enterPoint)
        when {
            // When the tag is already in the backstack, everything above it is popped instead of
            // pushing a duplicate; for example, routing back to AUTH_LOGIN_PASS from
            // AUTH_SECOND_STEP returns to the existing login screen.
            conductorRouter.popToTag(enterPoint.name) -> Log.d(this@AccountRouter, "view is popped from stack", enterPoint)
            else -> {
                val transaction: RouterTransaction = RouterTransaction.with(view)
                        .popChangeHandler(HorizontalChangeHandler())
                        .pushChangeHandler(HorizontalChangeHandler())

                // The tag is what getControllerWithTag and popToTag look up on later calls.
                transaction.tag(enterPoint.name)
                // Non-BackNavigable screens replace the whole backstack through setRoot, so back
                // navigation cannot return past them.
                when (view) {
                    is BackNavigable -> conductorRouter.pushController(transaction)
                    else -> conductorRouter.setRoot(transaction)
                }
            }
        }
    }

    private fun openDialog(view: BaseDialogView, enterPoint: EnterPoint, dialogListener: OnSubmitDialogListener?) {
        trackRouting(enterPoint)
        // Only these three points are shown; any other dialog point is tracked but never
        // displayed.
        when (enterPoint) {
            AUTH_CAPTCHA, REG_CAPTCHA, REG_FLON -> {
                // A null listener leaves any listener the dialog already has in place.
                if (dialogListener != null) {
                    view.setOnSubmitDialogListener(dialogListener)
                }
                view.show()
            }
            else -> {}
        }
    }

    /**
     * A false result means Conductor had nothing to pop, leaving the activity to handle back
     * itself.
     */
    override fun onBackPressed(): Boolean = conductorRouter.handleBack()
}
