/*
 * Turns typed text into a remote city lookup for the country set through setCountry.
 * performFiltering starts an Rx request through the interactor and returns an empty result at
 * once. The cities arrive later on the main thread and go to the handler from
 * setPublishResultHandler rather than through publishResults. The listener is told when a request
 * starts, and when it completes or fails.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.find_city

import android.widget.Filter

import com.google.gson.internal.LinkedTreeMap

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

import ru.alrevo.common.utils.rxError
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.network.dto.City
import ru.alrevo.personal_account.components.registration.common.network.dto.Country

open class RemoteCityFilter
constructor(
        private val interactor: RegistrationInteractor,
        private val listener: OnFilteringListener? = null
) : Filter() {

    // Returns at once with an empty list and count 0; the subscription fills this same results
    // object later, after Filter has already used it.
    override fun performFiltering(prefix: CharSequence?): FilterResults {
        val results = FilterResults()
        results.values = ArrayList<City>()
        results.count = 0
        val c = country
        // With no country or a null prefix, no request is made and the empty result stands.
        if (c != null && prefix != null) {
            listener?.onStart()
            interactor.findCities(c.code2l, prefix.toString())
                    .flatMap {
                        // A response parsed as a list yields no cities. Any other response is cast
                        // to a map, and a failed cast reaches the error callback. A map "data"
                        // entry is converted by City.convert, and anything else yields an empty
                        // list.
                        if (it is MutableList<*>) Observable.just(ArrayList<City>())
                        else {
                            val data = (it as LinkedTreeMap<*,*>)["data"]
                            if (data is MutableMap<*,*>) Observable.just(City.convert(data as MutableMap<String,Any>))
                            else Observable.just(ArrayList<City>())
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        results.values = it
                        results.count = it.size
                        listener?.onComplete()
                        // The handler receives the converted list, which the adapter uses to
                        // replace its items.
                        publishResultHandler?.invoke(results.values!!)
                    }, {
                        // onComplete is sent on failure as well, so a loading state started by
                        // onStart still ends.
                        listener?.onComplete()
                        rxError(this, it)
                    })
        }
        return results
    }

    // Does nothing; results reach the view only through publishResultHandler.
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

    }

    // A City gives its name, or an empty string when the name is null; any other value gives an
    // empty string.
    override fun convertResultToString(resultValue: Any?): CharSequence = if (resultValue is City) resultValue.name ?: "" else ""

    private var publishResultHandler: ((Any) -> Unit)? = null

    fun setPublishResultHandler(handler: (Any) -> Unit) {
        publishResultHandler = handler
    }

    // Copied into a local at the start of each performFiltering call, so a later setCountry does
    // not affect a request already started.
    private var country: Country? = null

    fun setCountry(country: Country) {
        this.country = country
    }
}
