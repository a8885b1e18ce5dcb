/*
 * Drives the SDK sign-in screen by listening to the SDK account manager's auth states on the main
 * thread. Once the user is authorized, it loads the accounts from the repository, stores the
 * enabled ones and a demo flag on the client, and tells the view whether authorization ended with
 * no accounts. sdk must be set before startAuthorization is called, and onDestroy releases both
 * subscriptions and the held references.
 */
package gtt.android.apps.bali.presenter

import android.util.Log

import gtt.android.apps.bali.BaliClient
import gtt.android.apps.bali.model.api.InvestRepository
import gtt.android.apps.bali.view.auth.AuthSdkView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ru.alrevo.AlrevoSdk
import ru.alrevo.common.glide.GlideApp
import ru.alrevo.common.utils.rxError
import ru.alrevo.personal_account.common.state_observer.AuthState

import rx.Subscription

class AuthSdkPresenter(
    private val repository: InvestRepository,
    private var client: BaliClient?
) : BasePresenter<AuthSdkView>() {

    var sdk: AlrevoSdk? = null
    private var authDisposable: Disposable? = null
    private var accountsSubscription: Subscription? = null

    fun startAuthorization() {
        view.showSdkScreen()
        // Drops any earlier auth subscription so that repeated calls do not stack observers; if
        // sdk is null, nothing new is subscribed.
        if (authDisposable == null || !authDisposable!!.isDisposed) authDisposable?.dispose()
        sdk?.let {
            authDisposable = it.getAccountManager().authObserver
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.showLoading(false)
                    Log.d("AuthSdlPresenter", "$it")
                    when (it) {
                        // Only AUTHORIZED and CANCELED act; any other state just hides the loader.
                        AuthState.AUTHORIZED -> setAccounts()
                        AuthState.CANCELED -> view.finishActivity()
                        else ->{}
                    }

                }, { rxError(this, it) })
        }
    }

    private fun setAccounts() {
        view.showLoading(true)
        // A still-running accounts request is cancelled so that only the latest result reaches the
        // client.
        if (accountsSubscription != null && !accountsSubscription!!.isUnsubscribed) {
            accountsSubscription?.unsubscribe()
            accountsSubscription = null
        }
        accountsSubscription = repository.accounts().subscribe(
            {
                client?.setAccounts(it.filter { it.status == "enable" })
                // The demo flag and completeAuthorization use the unfiltered list, so two disabled
                // accounts give the client an empty list but isDemo false.
                if (it.isEmpty()) client?.setIsDemo(true) else client?.setIsDemo(false)
                view.completeAuthorization(it.isEmpty())
            },
            {
                ru.alrevo.common.log.Log.d(this, "setAccounts failed", it.message);
                rxError(this, it)
                view.finishActivity()
            }
        )
    }

    override fun onDestroy() {
        GlideApp.tearDown()
        authDisposable?.dispose()
        accountsSubscription?.unsubscribe()
        client = null
        sdk = null
        super.onDestroy()
    }
}
