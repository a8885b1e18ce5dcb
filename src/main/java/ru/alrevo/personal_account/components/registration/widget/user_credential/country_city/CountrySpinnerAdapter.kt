/*
 * Feeds a spinner from a mutable list of Country DTOs. The closed spinner writes each item's text
 * into the i_sp_country view, which must itself be a TextView, while drop-down rows use
 * i_sp_list_country and write into their tvCountry child. setItems replaces the items in place,
 * and getItemPosition maps a country back to its index by id.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.components.registration.common.network.dto.Country

class CountrySpinnerAdapter(
        private val countryList: MutableList<Country>
) : BaseAdapter() {

    /**
     * Clears and refills the list passed to the constructor, so whoever holds that list sees the
     * new contents too.
     */
    fun setItems(list: List<Country>) {
        countryList.clear()
        list.forEach { countryList.add(it) }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.i_sp_country, parent, false)
        // The cast throws if the inflated or recycled view is not a TextView.
        bindView(view as TextView, position)
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.i_sp_list_country, parent, false)
        bindDropDown(view, position)
        return view
    }

    private fun bindView(textView: TextView, position: Int) {
        val data = getItem(position)
        textView.text = data.text
    }

    private fun bindDropDown(mainView: View, position: Int) {
        val data = getItem(position)
        // If the row has no tvCountry view, no text is set.
        mainView.findViewById<TextView>(R.id.tvCountry)?.text = data.text
    }

    override fun getItem(position: Int): Country = countryList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = countryList.size

    /**
     * Null maps to position 0. Otherwise single throws unless exactly one item has that id, and
     * indexOf then locates that item by equality, e.g. ids [3, 7] with country id 7 give 1.
     */
    fun getItemPosition(country: Country?): Int {
        return if (country == null) 0
        else countryList.indexOf(countryList.single { it.id == country.id })
    }
}
