/*
 * Hosts the personal account screens. onCreate needs an EnterPoint extra, and without it shows a
 * toast and finishes. Otherwise it injects dependencies, has AccountManager build its router over
 * the controller container using the saved state, and routes to that entry point with an empty
 * parameter map. Injection must come before any use of the lateinit fields, which throw if read
 * before they are set. Back presses go to AccountManager first, any touch-down closes the
 * keyboard, and autofill is turned off for the whole window.
 */
package ru.alrevo.personal_account.common

import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.Toolbar

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.BaseActivity
import ru.alrevo.common.injection.components.closeKeyboard
import ru.alrevo.common.mvpir.IRouter
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.mvpir.EnterPoint

open class AccountActivity : BaseActivity() {

    @Inject
    protected lateinit var accountManager: AccountManager

    @Inject
    protected lateinit var prefRepository: PreferenceRepository

    override fun getLayoutId() = R.layout.main_layout

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disableAutoFill()

        val extras = intent.extras
        // This check runs before injection and router setup, so a missing extra never creates a
        // router.
        if (extras == null || !extras.containsKey(AccountManager.EXTRA_ENTER_POINT)) {
            showToastMessage("The EnterPoint doesn't set")
            finish()
            return
        }

        showNavigationBackButton(false)

        initComponent()

        val controllerContainer: ViewGroup = findViewById<ChangeHandlerFrameLayout>(R.id.controllerContainer)
        // The saved state goes to the router, which receives it on both first launch and
        // recreation.
        accountManager.initRouter(
            this,
            controllerContainer,
            prefRepository,
            savedInstanceState
        )

        val router: IRouter = accountManager.personalAccountRouter
        // The extra is cast straight to EnterPoint, so a value of another Serializable type throws
        // here.
        router.routeTo(
            extras.getSerializable(AccountManager.EXTRA_ENTER_POINT) as EnterPoint,
            mutableMapOf()
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a gesture closes the keyboard, and the event is still dispatched as
        // usual.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            closeKeyboard(this)
        }
        return super.dispatchTouchEvent(ev)
    }


    private fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onBackPressed() {
        // AccountManager returns true when it handled the press itself; false falls back to the
        // default, which finishes the activity.
        if (!accountManager.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        ComponentHolder.releaseAuthComponent()
        super.onDestroy()
    }

    private fun disableAutoFill() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NO_EXCLUDE_DESCENDANTS keeps autofill away from the decor view and every view under
            // it; the API exists from Android O only.
            this.window.decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }
}
