/*
 * Runs the authorization step. On creation it takes the SDK, repository and client from the
 * application object, builds a presenter with them, attaches itself as the view and asks the
 * presenter to start authorization. The presenter then drives the screen through the view methods.
 * It can show progress, open the SDK account manager, report errors as long toasts, and finally
 * route to account creation or the main screen. finishActivity clears the application's SDK before
 * closing without animation.
 */
package gtt.android.apps.bali.view.auth

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast

import gtt.android.apps.bali.BaliApplication
import gtt.android.apps.bali.BaliClient
import gtt.android.apps.bali.R
import gtt.android.apps.bali.model.api.InvestRepository
import gtt.android.apps.bali.presenter.AuthSdkPresenter
import gtt.android.apps.bali.view.BaliActivity
import gtt.android.apps.bali.view.BaseActivity
import gtt.android.apps.bali.view.account_create.AccountCreateActivity

import ru.alrevo.AlrevoSdk
import ru.alrevo.common.injection.components.toast
import ru.alrevo.common.injection.views.show

class AuthSdkActivity : BaseActivity(), AuthSdkView {
    private var presenter : AuthSdkPresenter? = null
    private var sdk : AlrevoSdk? = null
    /**
     * Set only in retrieveAppSingletons, which must run before initiatePresenter reads it.
     * Otherwise the access throws UninitializedPropertyAccessException.
     */
    private lateinit var repository : InvestRepository
    private var client : BaliClient? = null

    override fun getLayoutId() = R.layout.activity_auth_sdk

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each instance, fresh or restored, fetches the app singletons and starts authorization
        // with a presenter of its own, since onDestroy releases the previous one.
        retrieveAppSingletons()
        initiatePresenter()
    }

    override fun showLoading(show: Boolean) {
        val progressBar : ProgressBar = findViewById(R.id.pb_auth)
        progressBar.show(show)
    }

    private fun retrieveAppSingletons() {
        sdk = BaliApplication.get(this).alrevoSdk
        repository = BaliApplication.get(this).repository
        client = BaliApplication.get(this).baliClient
    }

    private fun initiatePresenter() {
        presenter = AuthSdkPresenter(repository = repository, client = client)
        // The presenter's sdk is assigned only when the application supplied a non-null SDK;
        // otherwise it is left as it was.
        sdk?.let { presenter?.sdk = it }
        // The view is attached before startAuthorization, so view callbacks made while starting
        // have a target.
        presenter?.attachView(this)
        presenter?.startAuthorization()
    }

    override fun showSdkScreen() {
        // Does nothing once sdk is null, for example after onDestroy has cleared it.
        sdk?.getAccountManager()?.show(this)
    }

    override fun completeAuthorization(accountsEmpty: Boolean) {
        // An empty account list leads to account creation with "first_screen" set to true.
        // Otherwise the user goes straight to BaliActivity.
        if(accountsEmpty)
            startNewActivity(AccountCreateActivity::class.java, Bundle().apply { putBoolean("first_screen", true) })
        else
            startNewActivity(BaliActivity::class.java)
    }

    override fun showError(message: String) = toast(message, Toast.LENGTH_LONG)

    override fun finishActivity() {
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0,0)
        BaliApplication.get(this).clearAlrevoSdk()
        finish()
    }

    override fun onDestroy() {
        // The presenter and references are released whenever the activity is destroyed, so no
        // late result reaches a destroyed view; a recreated activity starts its own presenter.
        presenter?.onDestroy()
        presenter = null
        client = null
        sdk = null
        super.onDestroy()
    }
}
