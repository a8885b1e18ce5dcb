/*
 * Presenter for the user-credential registration step. It collects a fixed set of credential
 * widgets, loads the form and geo-IP responses together, hands them to the widgets through the
 * shared params map, and enables the proceed button only while every widget reports valid.
 * addWidget has to run before init, because init only configures widgets that are already in the
 * list. Keys passed in under "uniqueness_field" are read on attach and marked invalid once the
 * widgets are initialized. On continue, widget data is merged into a UserCredentialModel stored in
 * params, the email is checked, and the presenter routes according to the locale.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.view.ViewGroup

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import ru.alrevo.AppConfig
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.injection.components_sdk.localeIsRuCh
import ru.alrevo.common.injection.components_sdk.localeIsUa
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxError
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.registration.common.ReceiveParams
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.UserCredentialModel
import ru.alrevo.personal_account.components.registration.common.network.FormGeoResponse
import ru.alrevo.personal_account.components.registration.common.network.RegError
import ru.alrevo.personal_account.components.registration.common.network.response.FormResponse
import ru.alrevo.personal_account.components.registration.common.network.response.GeoIPResponse
import ru.alrevo.personal_account.components.registration.widget.user_credential.CredentialWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.OnValidStateChangeListener
import ru.alrevo.personal_account.components.registration.widget.user_credential.agreement.AgreementWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate.BirthDateWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.CountryCityWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.email.EmailWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FLOnWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.phone.PhoneWidget

class UCredentialPresenter(
        router: IPersonalAccountRouter,
        prefRepository: PreferenceRepository,
        private val appConfig: AppConfig,
        private val interactor: RegistrationInteractor) : BaseAccountPresenter<IUCredentialView>(router, prefRepository), IUCredentialPresenter {

    /**
     * Widgets are kept in the order addWidget adds them, and every later loop (init, restore, data
     * merge, destroy) visits them in that order.
     */
    private val widgetCollection = mutableListOf<CredentialWidget>()
    /**
     * Holds the keys still waiting to be marked invalid. It is null when there are none, and it is
     * reset to null after they have been applied once.
     */
    private var widgetInvalidCollection: MutableList<String>? = null

    override fun didAttachView() {
        super.didAttachView()
        if (params.containsKey("uniqueness_field")) {
            widgetInvalidCollection = params["uniqueness_field"] as MutableList<String>
            // The key is removed right after it is read, so a later attach does not apply the same
            // marks again.
            params.remove("uniqueness_field")
        }
    }

    override fun addWidget(widgetContainer: ViewGroup, activityInteractor: ActivityInteractor) {
        addCredentialWidget(FLOnWidget(widgetContainer))
        addCredentialWidget(BirthDateWidget(widgetContainer))
        addCredentialWidget(PhoneWidget(widgetContainer))
        addCredentialWidget(EmailWidget(widgetContainer))
        addCredentialWidget(CountryCityWidget(widgetContainer))
        addCredentialWidget(AgreementWidget(widgetContainer, activityInteractor))
    }

    private fun addCredentialWidget(credWidget: CredentialWidget) {
        widgetCollection.add(credWidget)
    }

    override fun init() {
        val validStateChangeListener = object : OnValidStateChangeListener {
            // The isValid argument is ignored and all widgets are checked again. One widget
            // turning valid therefore cannot enable the button while another widget is still
            // invalid.
            override fun onValidStateChanged(isValid: Boolean) {
                view?.run {
                    enableProceedRegistrationButton(validateWidgets())
                }
            }
        }
        // The button stays disabled and the loading view stays shown until the form data has been
        // applied.
        view?.run {
            enableProceedRegistrationButton(false)
            showLoadingView(true)
        }

        // zip emits only after both requests have emitted, and it pairs them into one
        // FormGeoResponse. An error from either request goes to handleException.
        val observable = Observable
                .zip(interactor.getForm(),
                        interactor.getGeoIp(),
                        BiFunction { form: FormResponse, geoIp: GeoIPResponse -> FormGeoResponse(form, geoIp) })

        disposable = rxWrap(observable)
                .map {
                    @Suppress("NAME_SHADOWING")
                    val it = if (!it.formResponse.success && it.formResponse.api_error_code == RegError.ALREADY_AUTHORIZED.name.toLowerCase()) {
                        routeTo(EnterPoint.REG_END)
                        throw IllegalArgumentException("")
                    } else {
                        // Drop the letter entries from the country list
                        it.formResponse.countries = it.formResponse.countries
                                ?.filter { country -> !country.letter }
                        it
                    }
                    it
                }
                .map {
                    // The response is stored before setParams runs, so ReceiveParams widgets can
                    // read it. preRoutingActions removes it again.
                    params["form_geo_response"] = it
                    widgetCollection.forEach {
                        if (it is ReceiveParams) {
                            it.setParams(params)
                        }

                        // Every widget is initialized, including widgets that are not
                        // ReceiveParams.
                        it.initWidget()
                    }
                    // Runs after all widgets are initialized and before listeners are attached and
                    // state is restored.
                    updateInvalidWidgets()
                    widgetCollection.forEach {
                        it.apply {
                            // The listener is attached before restore, so validity changes
                            // reported while restoring can still update the button.
                            setOnValidStateChangeListener(validStateChangeListener)
                            restore()
                        }
                    }

                    it
                }
                .subscribe({
                    // The loading view is hidden here only on success; the error path leaves this
                    // to handleException.
                    view?.showLoadingView(false)
                }, {
                    handleException(it)
                })
    }

    private fun updateInvalidWidgets() {
        widgetInvalidCollection?.forEach {
            markInvalidByKey(it)
        }
        widgetInvalidCollection = null
        params.remove("uniqueness_field")
    }

    /**
     * Returns true when no widget is invalid, which includes the case of an empty widget list.
     */
    override fun validateWidgets() = widgetCollection.none { !it.isValid }

    override fun routeToLogin() {
        ATrack.track(TrackerEvent("Registration", "Log in button is pressed"))
        routeTo(EnterPoint.AUTH_LOGIN_PASS)
    }

    override fun onContinueSubmit() {
        createCredentialModelAndPutInto(params)

        if (!params.containsKey("user_credential_model")) {
            Log.e(this, "Can't proceed checking email, because USER_CREDENTIAL_MODEL not found in the params")
            return
        }

        view?.showLoadingView(true)

        // Falls back to an empty string if the stored value is not a UserCredentialModel.
        val email = (params["user_credential_model"] as? UserCredentialModel)
                ?.email
                ?: ""

        disposable = rxWrap(interactor.checkEmail(email))
                .subscribe({
                    view?.showLoadingView(false)
                    if (it.isValid) {
                        // A valid email goes straight to REG_CODE unless the locale is RuCh or Ua.
                        // Those locales go to REG_FLON with this presenter passed along, and
                        // onPositive below rebuilds the model and continues to REG_CODE.
                        if (!appConfig.localeIsRuCh() && !appConfig.localeIsUa()) {
                            routeTo(EnterPoint.REG_CODE)
                        } else {
                            routeTo(EnterPoint.REG_FLON, this, false)
                        }

                    } else {
                        // An invalid email keeps the user on this screen and shows the text
                        // returned by the server.
                        view?.showMessage(it.text)
                    }
                }, {
                    rxError(this, it, view as IAuthView?)
                })
    }

    override fun markInvalidByKey(key: String) {
        // Every widget gets the key, and each widget decides whether the key concerns it.
        for (widget in widgetCollection) {
            widget.markInvalidByKey(key)
        }
    }

    override fun onPositive(value: String) {
        // The model is rebuilt so that it reflects the current widget data before routing.
        createCredentialModelAndPutInto(params)
        routeTo(EnterPoint.REG_CODE)
    }

    override fun onNegative() {
    }

    override fun preRoutingActions(enterPoint: EnterPoint) {
        // The form response is removed from params before leaving, so it does not travel on to the
        // next screen.
        params.remove("form_geo_response")
    }

    private fun createCredentialModelAndPutInto(mainParams: MutableMap<String, Any>): MutableMap<String, Any> {
        val uCredentialModel = UserCredentialModel()

        for (widget in widgetCollection) {
            // Each widget's data entries are attached to one model in widget order, and the same
            // map is returned.
            for ((key, value) in widget.data) {
                uCredentialModel.attachField(key, value)
            }
        }

        mainParams["user_credential_model"] = uCredentialModel

        return mainParams
    }

    override fun detachView() {
        // Widgets are destroyed and the list is cleared, so a later addWidget starts from an empty
        // list.
        widgetCollection.forEach { it.destroyWidget() }
        widgetCollection.clear()
        super.onDestroy()
    }
}
