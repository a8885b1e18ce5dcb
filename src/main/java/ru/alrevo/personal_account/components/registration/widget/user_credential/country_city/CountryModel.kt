/*
 * Holds a country's name, code2l and phoneCode as a value that can travel in a Parcel. The parcel
 * constructor reads the three strings in the same order that writeToParcel writes them, and
 * CREATOR rebuilds each instance through that constructor.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city

import android.os.Parcel
import android.os.Parcelable

import ru.alrevo.common.Model

data class CountryModel(val name: String = "", val code2l: String = "", val phoneCode: String = "") : Model, Parcelable {

    /**
     * Reads the fields in write order, and throws if the parcel holds a null string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    /**
     * Empty when any one field is an empty string, e.g. a country with a name but no phoneCode.
     */
    override fun isEmpty(): Boolean = name.isEmpty() || code2l.isEmpty() || phoneCode.isEmpty()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code2l)
        parcel.writeString(phoneCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountryModel> {
        override fun createFromParcel(parcel: Parcel): CountryModel {
            return CountryModel(parcel)
        }

        override fun newArray(size: Int): Array<CountryModel?> {
            return arrayOfNulls(size)
        }
    }
}
