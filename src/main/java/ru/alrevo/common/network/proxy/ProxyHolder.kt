/*
 * Holds one proxy configuration (on/off, whether credentials are used, host, port, user name and
 * password) and carries it between Android components as a Parcelable. By default it is a disabled
 * proxy with empty strings and port -1.
 */
package ru.alrevo.common.network.proxy

import android.os.Parcel
import android.os.Parcelable

data class ProxyHolder(
        var isEnabled: Boolean = false,
        var hasAuth: Boolean = false,
        var host: String = "",
        var port: Int = -1,
        var username: String = "",
        var password: String = "") : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here is the read order in createFromParcel, so a field added, removed or
     * moved must change in both places. Booleans travel as 1 or 0 ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeInt(if (hasAuth) 1 else 0)
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeString(username)
        dest.writeString(password)
    }

    class Creator : Parcelable.Creator<ProxyHolder> {
        /**
         * Each !! depends on writeToParcel having written the non-null string fields.
         */
        override fun createFromParcel(source: Parcel) = ProxyHolder(
                source.readInt() != 0,    //isEnabled - bool
                source.readInt() != 0,    //hasAuth - bool
                source.readString()!!,    //host - string
                source.readInt(),         //port - int
                source.readString()!!,    //username - string
                source.readString()!!)    //password - string


        override fun newArray(size: Int): Array<ProxyHolder?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ProxyHolder> = Creator()
    }
}
