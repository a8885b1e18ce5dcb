package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.Spinner

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.log.Log
import ru.alrevo.payment.widget.input_widget.SdkFilterInputWidget
import ru.alrevo.personal_account.components.registration.common.ReceiveParams
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.network.FormGeoResponse
import ru.alrevo.personal_account.components.registration.common.network.dto.City
import ru.alrevo.personal_account.components.registration.common.network.dto.Country
import ru.alrevo.personal_account.components.registration.common.validable_fields.EditTextValidableField
import ru.alrevo.personal_account.components.registration.common.validable_fields.ValidableFieldOf
import ru.alrevo.personal_account.components.registration.common.validator.EmptyStringValidator
import ru.alrevo.personal_account.components.registration.common.validator.Validator
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.find_city.OnFilteringListener
import ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.find_city.RemoteCityAdapter

/**
 * Country (a spinner of the countries of the registration form) and city (typed, with suggestions
 * searched on the server for the chosen country) of the registering client.
 *
 * The form and geo-IP reply come through [setParams] under "form_geo_response": the countries to
 * choose from, and the country and city the client's address points to, used until the client
 * chose others. Choices are kept in preferences ("field_country", "field_city").
 *
 * Data: "country" (the country id of the form), "city" (the name) and "city_id" (the server's city
 * id, empty for a city typed but not picked from the suggestions).
 */
class CountryCityWidget(parent: ViewGroup) : AbstractCredentialWidget(parent), ReceiveParams {

    @Inject
    protected lateinit var interactor: RegistrationInteractor

    /**
     * The country is saved under this key; the city has its own key below.
     */
    override val textFieldPreferenceKey: String get() = "field_country"

    private val cityPreferenceKey = "field_city"

    private val countries: MutableList<Country> = mutableListOf()
    /**
     * Read only by restore, as the fallback when the client has saved nothing of their own.
     */
    private var geoCountry: Country? = null
    private var geoCity: City? = null

    private var country: Country? = null
    /**
     * Never null; createSafe() stands in where no city is chosen.
     */
    private var city: City = City.createSafe()

    private lateinit var countryAdapter: CountrySpinnerAdapter
    private lateinit var cityAdapter: RemoteCityAdapter

    private val spCountry: Spinner get() = containerView.findViewById(R.id.spCountry)
    private val fiwCity: SdkFilterInputWidget get() = containerView.findViewById(R.id.fiwCity)
    private val pbCity: ProgressBar? get() = containerView.findViewById(R.id.pbCity)

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun setParams(params: MutableMap<String, Any>) {
        // Without the reply, the widget keeps its earlier countries and geo-IP values.
        val formGeo = params["form_geo_response"] as? FormGeoResponse ?: return
        // Cleared first, so a repeated call replaces the countries instead of appending to them.
        countries.clear()
        formGeo.formResponse.countries?.let { countries.addAll(it) }
        val geo = formGeo.geoIPResponse
        if (geo.success) {
            geoCountry = geo.data?.country?.takeIf { it.id.isNotEmpty() || it.code2l.isNotEmpty() }
            geoCity = geo.data?.city?.takeIf { !it.name.isNullOrEmpty() }
        }
    }

    override fun initWidget() {
        val countryField = object : ValidableFieldOf<Country?>("country", object : Validator<Country?> {
            override fun validate(dataValue: Country?) = dataValue != null && dataValue.id.isNotEmpty()
        }) {
            override fun validate(): Boolean = validator.validate(country)
        }
        val cityEditText = fiwCity.editText
        val cityField = EditTextValidableField(cityEditText, "city", EmptyStringValidator())

        // The adapter gets a copy, so later setParams calls do not change the spinner's list.
        countryAdapter = CountrySpinnerAdapter(countries.toMutableList())
        spCountry.adapter = countryAdapter
        spCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selected = countryAdapter.getItem(position)
                // Only a switch between two different country ids counts. The first selection, or
                // reselecting the same id, keeps the city.
                val changed = country != null && country?.id != selected.id
                country = selected
                cityAdapter.setCountry(selected)
                // Saved under field_country; restore reads it back and matches it by code2l.
                saveModel(CountryModel(selected.text, selected.code2l, selected.phoneCode))
                // A city belongs to its country: choosing another country drops the city.
                if (changed) setCityText("")
                listener?.onValidStateChanged(checkFieldAndRemarkIfNeeded(countryField) { countryField.validateAndRemark() })
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        cityAdapter = RemoteCityAdapter(interactor, object : OnFilteringListener {
            override fun onStart() {
                // post runs the change on the view's thread, whichever thread reports the
                // filtering.
                pbCity?.post { pbCity?.show(true) }
            }

            override fun onComplete() {
                pbCity?.post { pbCity?.show(false) }
            }
        })
        fiwCity.setAdapter(cityAdapter)
        fiwCity.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            val picked = cityAdapter.getItem(position)
            // Set before setCityText, so the text watcher sees the picked name and keeps this city
            // with its id.
            city = picked
            prefRepository.save(cityPreferenceKey, city)
            setCityText(picked.name ?: "")
            cityEditText.setSelection(cityEditText.text.length)
        })

        initEditText(cityEditText, { text ->
            // Text the widget set itself equals the current city's name; anything else was typed
            // by the client: a city the server may not know, so it has no id.
            if (text != (city.name ?: "")) {
                // E.g. picking "Kazan" and then typing "Kazanx" replaces the picked city, so its
                // server id is lost.
                city = City(City.CUSTOM_ID, text)
                prefRepository.save(cityPreferenceKey, city)
            }
        }, cityField)
        // Leaving the city field checks it and reports the result to the listener, valid or not.
        cityEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val valid = cityField.validateAndRemark()
                sendEvent(valid, "City")
                listener?.onValidStateChanged(valid)
            }
        }

        addValidableFields(countryField, cityField)
    }

    override fun restore() {
        val savedCountry = prefRepository.restore(textFieldPreferenceKey, CountryModel::class.java)
        val savedCity = prefRepository.restore(cityPreferenceKey, City::class.java)

        // Saved choice first, then the geo-IP country, then the first entry. E.g. with nothing
        // saved and geo-IP "DE" in the list, the German entry's position is used.
        val position = positionOf(savedCountry?.code2l)
                ?: positionOf(geoCountry?.code2l)
                ?: 0
        // With no countries, the spinner is left alone and country stays null, so the country
        // field fails validation.
        if (countryAdapter.count > 0) {
            country = countryAdapter.getItem(position)
            country?.let { cityAdapter.setCountry(it) }
            // country is already set, so a selection callback for this position sees the same id
            // and keeps the city.
            spCountry.setSelection(position)
        }

        val restoredCity = when {
            savedCity != null && !savedCity.isBroken() -> savedCity
            // The geo-IP city only fits the geo-IP country.
            geoCity != null && country != null && country?.code2l == geoCountry?.code2l -> geoCity
            else -> null
        }
        // When no city is found, the field keeps whatever text it has.
        restoredCity?.let {
            city = it
            setCityText(it.name ?: "")
        }
        Log.d(this, "restored", "${country?.code2l} / ${city.name}")
    }

    override fun getData(): Map<String, Any> {
        // Empty strings stand for "not chosen", so the map always holds all three keys.
        widgetValues["country"] = country?.id ?: ""
        widgetValues["city"] = city.name ?: ""
        // Only a positive id counts as a server id. E.g. id 0, a negative id or no id gives "" as
        // city_id.
        widgetValues["city_id"] = city.id?.takeIf { it > 0 }?.toString() ?: ""
        // Returns the widget's own map, not a copy.
        return widgetValues
    }

    /**
     * Position of the country with this ISO code in the spinner, or null.
     */
    private fun positionOf(code2l: String?): Int? {
        if (code2l.isNullOrEmpty()) return null
        // Compared ignoring case, e.g. a saved "ru" matches a list entry "RU".
        return (0 until countryAdapter.count)
                .firstOrNull { countryAdapter.getItem(it).code2l.equals(code2l, ignoreCase = true) }
    }

    /**
     * Sets the city text without starting a search for it; an empty text also drops the city.
     */
    private fun setCityText(text: String) {
        // The city is dropped before the text changes, so the watcher compares against the cleared
        // city.
        if (text.isEmpty()) city = City.createSafe()
        val editText = fiwCity.editText
        // setText(text, false) keeps AutoCompleteTextView from filtering, so text set here starts
        // no server search.
        if (editText is AutoCompleteTextView) editText.setText(text, false) else editText.setText(text)
    }
}
