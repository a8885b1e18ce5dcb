/*
 * Drives the registration phone field: it prefills the number, reformats and validates it after
 * typing pauses, and saves it. `setParams` may store the country from a successful geo response.
 * `initWidget` then takes that country's region code as the parsing region and connects the text
 * watcher to a subject. The subject's debounced pipeline parses the text, writes back the
 * formatted number, updates validity, and saves the model. `restore` fills the field from the
 * saved model or from the country's phone code. `setParams` must run before `initWidget` for the
 * country's region to take effect.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.phone

import android.support.design.widget.TextInputLayout
import android.support.v7.widget.AppCompatEditText
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.stringFrom
import ru.alrevo.common.injection.components.weakReference
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.injection.views.markInvalid
import ru.alrevo.common.log.Log
import ru.alrevo.common.utils.rxError
import ru.alrevo.personal_account.components.registration.common.ReceiveParams
import ru.alrevo.personal_account.components.registration.common.network.FormGeoResponse
import ru.alrevo.personal_account.components.registration.common.network.dto.Country
import ru.alrevo.personal_account.components.registration.common.network.response.GeoIPResponse
import ru.alrevo.personal_account.components.registration.common.validable_fields.EditTextValidableField
import ru.alrevo.personal_account.components.registration.common.validable_fields.ValidableField
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget

class PhoneWidget(parent: ViewGroup) : AbstractCredentialWidget(parent), ReceiveParams {

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    /**
     * Last saved state. The second map compares against it so an unchanged phone is not saved
     * twice.
     */
    private var model = PhoneModel()
    /**
     * Prefill written by `restore`, such as "+7" or "+". The pipeline filter drops text equal to
     * it, so an untouched prefill is never parsed or saved.
     */
    private var initPhoneValue: String? = null
    private var countryResponse: Country? = null

    internal var textWatcher: TextWatcher? = null

    /**
     * Used when parsing text that has no leading "+". `initWidget` replaces it with the country's
     * `code2l` if that is non-empty, and the same value is given to `PhoneValidator`.
     */
    internal var defaultRegion: String = "RU"

    override fun setParams(
        params: MutableMap<String, Any>
    ) {
        // Without a successful geo response carrying a country, `countryResponse` keeps its
        // previous value.
        if (!params.containsKey("form_geo_response"))
            return
        (params["form_geo_response"] as? FormGeoResponse)?.geoIPResponse?.let { geoIPResponse: GeoIPResponse ->
            if (geoIPResponse.success) {
                geoIPResponse.data?.country?.let {
                    countryResponse = it
                }
            }
        }
    }

    override fun isValid(): Boolean {
        // Returns the flag set by the pipeline. The focus-loss handler reports to the listener but
        // does not change this flag.
        return isWidgetValid
    }

    override fun initWidget() {

        countryResponse?.let { countryResponse ->
            if (countryResponse.code2l.isNotEmpty()) {
                defaultRegion =
                        countryResponse.code2l
            }
        }

        val phoneFilter = PublishSubject.create<String>()
        // The watcher is kept so it can be detached while the text is rewritten and again in
        // `destroyWidget`.
        textWatcher = containerView.findViewById<AppCompatEditText>(R.id.etPhone)
                .afterTextChanged { s ->
                    val sLen = s.length
                    // Text of length 0 or 1 never reaches the subject. Only an empty field is
                    // changed, by getting "+" back.
                    if (0 <= sLen && sLen <= 1) {
                        // A cleared field gets its leading "+" back
                        if (s.isEmpty()) {
                            Log.e(
                                    this,
                                    "affected by it.isEmpty(), etPhone.setText(\"+\")"
                            )
                            // Writing "+" runs the watcher again with length 1. That matches
                            // neither action in this branch, so it does not loop.
                            containerView.findViewById<AppCompatEditText>(R.id.etPhone).setText("+")
                            containerView.findViewById<AppCompatEditText>(R.id.etPhone)
                                    .setSelection(1)
                        }
                    } else {
                        phoneFilter.onNext(s)
                    }

                }

        val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.createInstance(context.applicationContext)

        // Nothing passes until 600 ms with no new text. A burst of typed digits therefore yields
        // one emission holding the latest text.
        phoneFilter
                .debounce(
                        600,
                        TimeUnit.MILLISECONDS,
                        AndroidSchedulers.mainThread()
                )
                .filter { phone ->
                    return@filter phone != initPhoneValue
                }
                .map {
                    // The watcher is detached while the formatted number is written back
                    containerView.findViewById<AppCompatEditText>(R.id.etPhone).removeTextChangedListener(textWatcher)
                    try {
                        // With region RU, a national form such as "89123456789" resolves to
                        // country code 7. Text starting with "+" is read by its own country code.
                        val number = phoneUtil.parse(it, defaultRegion)
                        val newPhone = phoneUtil.format(
                                number,
                                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                        )
                        // Setting the cursor to `newPhone.length` keeps it at the end even though
                        // formatting changes the text length.
                        containerView.findViewById<AppCompatEditText>(R.id.etPhone).setText(newPhone)
                        containerView.findViewById<AppCompatEditText>(R.id.etPhone)
                                .setSelection(newPhone.length)

                        // `fields[0]` is the field added at the end of `initWidget`. It is
                        // registered long before the debounced emission arrives here.
                        isWidgetValid = checkFieldAndRemarkIfNeeded(fields[0]) {
                            phoneUtil.isValidNumber(number)
                        }
                        containerView.findViewById<AppCompatEditText>(R.id.etPhone).markInvalid(!isWidgetValid)
                        listener?.onValidStateChanged(isWidgetValid)
                    } catch (e: NumberParseException) {
                        // Text that cannot be parsed is left as typed, and the field and listener
                        // are told it is invalid.
                        isWidgetValid = false
                        containerView.findViewById<AppCompatEditText>(R.id.etPhone).markInvalid(!isWidgetValid)
                        listener?.onValidStateChanged(isWidgetValid)
                        e.printStackTrace()
                    } finally {
                        // In `finally`, the watcher is reattached on both the success and the
                        // failure path.
                        containerView.findViewById<AppCompatEditText>(R.id.etPhone).addTextChangedListener(textWatcher)
                    }
                    // Emits the raw text the user typed, not the formatted number. So
                    // `model.phone` holds the unformatted input.
                    return@map it
                }
                .debounce(
                        500,
                        TimeUnit.MILLISECONDS,
                        AndroidSchedulers.mainThread()
                )
                .map {
                    // Returning `Unit` skips saving when the text equals the saved phone.
                    if (it == model.phone) {
                        return@map Unit
                    }
                    model = model.copy(it)
                    saveModel(model)
                }
                .doOnError {
                    // After logging, `retry` resubscribes to the subject, so later typing still
                    // reaches the pipeline after an error.
                    rxError(this, it)
                }
                .retry()
                .subscribe()

        val fieldValidator = PhoneValidator(context.weakReference())
        fieldValidator.setDefaultRegion(defaultRegion)

        val fieldEditText = EditTextValidableField(
                containerView.findViewById<AppCompatEditText>(R.id.etPhone),
                "mobile_phone",
                fieldValidator
        )

        setOnFocusChangedListener(
                containerView.findViewById(R.id.tilPhone),
                containerView.findViewById<AppCompatEditText>(R.id.etPhone),
                fieldEditText,
                R.string.auth_module_registration_phone_hint,
                "Phone"
        )

        addValidableFields(
                fieldEditText
        )
    }

    override fun setOnFocusChangedListener(
            til: TextInputLayout,
            et: EditText,
            field: ValidableField,
            labelToFocus: Int,
            eventLabel: String
    ) {
        // On gaining focus, the hint text is shown in the layout's error slot and the cursor moves
        // to the end. On losing focus, the error is cleared, the field is validated, and the
        // result is sent as an event and to the listener.
        et.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                til.error = view.context.stringFrom(labelToFocus)
                et.setSelection(et.text.length)
            } else {
                til.isErrorEnabled = false
                val validationResult: Boolean = field.validateAndRemark()
                sendEvent(validationResult, eventLabel)
                listener?.onValidStateChanged(validationResult)
            }
        }
    }

    override fun restore() {
        // The `!!` depends on `restore` returning the supplied default when nothing is stored.
        model = prefRepository.restore(textFieldPreferenceKey, PhoneModel::class.java, PhoneModel())!!

        // The saved phone takes priority, then "+" plus the country phone code (code "7" gives
        // "+7"), then a bare "+". Only the last two set `initPhoneValue`, which the pipeline
        // filter then ignores.
        if (model.phone.isNotEmpty()) {
            containerView.findViewById<AppCompatEditText>(R.id.etPhone).setText(model.phone)
        } else if (countryResponse?.phoneCode?.isNotEmpty() == true) {
            initPhoneValue = "+${countryResponse?.phoneCode}"
            containerView.findViewById<AppCompatEditText>(R.id.etPhone).setText(initPhoneValue)
        } else {
            initPhoneValue = "+"
            containerView.findViewById<AppCompatEditText>(R.id.etPhone).setText(initPhoneValue)
        }
    }

    override val textFieldPreferenceKey: String
        get() = "field_phone"

    override fun getData(): Map<String, Any> {
        // Reports the last saved raw text, not the formatted text currently shown in the field.
        widgetValues["mobile_phone"] = model.phone
        return widgetValues
    }

    override fun destroyWidget() {
        // The watcher is detached before the parent's teardown so that no more text reaches the
        // subject.
        containerView.findViewById<AppCompatEditText>(R.id.etPhone)
                .removeTextChangedListener(textWatcher)
        super.destroyWidget()
    }
}
