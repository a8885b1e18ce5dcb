/*
 * Runs the personal-account authorization flow: it holds the current AuthState in a
 * BehaviorSubject seeded with UNAUTHORIZED, starts AccountActivity with an enter point, and lets
 * other code observe the state through a read-only Observable. show subscribes a listener that
 * mirrors AUTHORIZED into isAuthorized and, on CLEAR_AUTH, removes the stored token and pin keys
 * and then emits UNAUTHORIZED. resetAuthorisation, logout and onBackPressed only push new states
 * into that same subject. Before back presses arrive, personalAccountRouter must be assigned and
 * initRouter called from the activity.
 */
package ru.alrevo.personal_account.common.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.facebook.stetho.Stetho

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.common.mvpir.IRouter
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.AccountActivity
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Response
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor

class AccountManager(private val context: Context,
                     val prefRepo: PreferenceRepository,
                     val isDebug:Boolean):IAccountManager
{
    companion object {

        @JvmField
        var AUTH_STATE = "auth_state"
        @JvmField
        var EXTRA_ENTER_POINT = "enterPoint"
        const val REQUEST_CODE = 101
    }

    // Holds the subscription made by show; show disposes the previous one first, so repeated show
    // calls keep a single listener.
    private var authSubjectDisposable:Disposable? = null

    var currentLogin = ""

    // Only the show subscription writes this, so it stays false until show has run, whatever state
    // the subject holds.
    private var isAuthorized = false

    @Inject
    lateinit var loginPassInteractor: LoginPassInteractor

    // Reading this lateinit before it is assigned throws, so initRouter and onBackPressed need it
    // set first.
    internal lateinit var personalAccountRouter: IRouter

    internal var authSubject: BehaviorSubject<AuthState>

    init {
        // Stetho inspection is wired up only when isDebug is true.
        if (isDebug){
            var initializerStetho: Stetho.InitializerBuilder = Stetho.newInitializerBuilder(context)
            initializerStetho.enableWebKitInspector(Stetho.defaultInspectorModulesProvider(context))
            initializerStetho.enableDumpapp(Stetho.defaultDumperPluginsProvider(context))
            Stetho.initialize(initializerStetho.build())
        }
        authSubject = BehaviorSubject.create()
        // A BehaviorSubject replays its latest value, so every later subscriber, including the one
        // in show, receives UNAUTHORIZED at once until another state is pushed.
        authSubject.onNext(AuthState.UNAUTHORIZED)
        // Injection runs after the subject exists, and loginPassInteractor is usable only after
        // this call.
        ComponentHolder.getAccountComponent().inject(this)

    }

    internal fun initRouter(context:AccountActivity,
                            container: ViewGroup,
                            prefRepository: PreferenceRepository,
                            savedInstanceState: Bundle?)
    {
        personalAccountRouter.init(context, container, prefRepository, savedInstanceState)
        personalAccountRouter.setActivityInteractor(context)
    }

    override fun show(context: Context, enterPoint: EnterPoint) {

        authSubjectDisposable?.dispose()
        // Because the subject replays, this lambda runs at once with the current state. For
        // example, if the last state was CLEAR_AUTH, the keys are removed during this call.
        authSubjectDisposable = authSubject.subscribe {
            authState ->
            isAuthorized = authState == AuthState.AUTHORIZED

        when(authState){

                AuthState.CLEAR_AUTH -> {
                    prefRepo.remove("authToken")
                    prefRepo.remove("has_pincode")
                    prefRepo.remove("pin_code_finger")
                    // Emitting from inside the subscriber re-enters this lambda with UNAUTHORIZED,
                    // which sets isAuthorized to false and falls into the else branch, so the
                    // chain stops there.
                    authSubject.onNext(AuthState.UNAUTHORIZED)
                }

                else -> {}
            }
        }
        //сброс параметров восстановления пароля
        prefRepo.remove("login_reset_pass")

        val intent = Intent(context, AccountActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(EXTRA_ENTER_POINT, enterPoint)
        intent.putExtras(bundle)
        // NEW_TASK lets the activity start from a context that need not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.safeStartActivity(intent)
    }

    override fun clientHasBeenAuthorized(): Boolean {
        // A missing key yields the passed default false, while the !! turns any null result into
        // an exception.
        return prefRepo.restore("clien_has_been_authorized", Boolean::class.java, false)!!
    }
    override fun clientIsAuthorized() = isAuthorized

    override fun resetAuthorisation() {
        prefRepo.remove("account")
        // The listener registered by show reacts by clearing the stored auth keys and emitting
        // UNAUTHORIZED. Without that listener, only outside observers see CLEAR_AUTH.
        authSubject.onNext(AuthState.CLEAR_AUTH)
    }

    override fun logout(): Observable<RoutePrediction<Response>> {
        // The state is emitted before the returned logout Observable is subscribed, so observers
        // see LOGGED_OUT whatever the request later returns.
        authSubject.onNext(AuthState.LOGGED_OUT)
        return loginPassInteractor.logout()
    }

    override fun onBackPressed(): Boolean {
        // The router gets the back press first. Only when it declines is the flow treated as
        // cancelled: the event is tracked, CANCELED is emitted and false is returned so the caller
        // handles back itself.
        if (personalAccountRouter.onBackPressed()) {
            return true
        }
        ATrack.track(TrackerEvent("Authorization", "Cancelled") as ITrackerEvent)
        authSubject.onNext(AuthState.CANCELED)
        return false
    }

    override fun getAuthObserver(): Observable<AuthState> {
        // hide keeps callers from casting back to the subject and pushing states.
        return authSubject.hide()
    }

    override fun provideClientData():ClientData?{
        return prefRepo.restore("account", ClientData::class.java)
    }

    private fun restoreString(repo: PreferenceRepository, key: String):String{
        return repo.restore(key, String::class.java)?: ""
    }



}
