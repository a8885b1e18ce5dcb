/*
 * Shows City names in i_sp_list_country rows and fills its list only through RemoteCityFilter. The
 * filter queries the interactor for the chosen country, and the handler set in init replaces
 * itemList with the returned cities and refreshes the view. setCountry must be called before
 * filtering, or no query is made.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.find_city

import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.common.adapters.BaseListAdapter
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.network.dto.City
import ru.alrevo.personal_account.components.registration.common.network.dto.Country

class RemoteCityAdapter
constructor(
        interactor: RegistrationInteractor,
        listener: OnFilteringListener? = null
) : BaseListAdapter<TextView, City>(), Filterable {

    override fun getLayoutId(): Int = R.layout.i_sp_list_country

    override fun bindView(view: TextView, item: City) {
        view.text = item.name
    }

    // Declared above init so that it is already initialised when init registers the handler on it.
    private val filer = RemoteCityFilter(interactor, listener)

    fun setCountry(country: Country) = filer.setCountry(country)

    override fun getFilter(): Filter = filer

    init {
        filer.setPublishResultHandler { values ->
            (values as? MutableList<City>)?.apply {
                itemList.clear()
                if (isNotEmpty()) itemList.addAll(this)
                notifyDataSetChanged()
            }
        }
    }
}
