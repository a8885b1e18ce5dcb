/*
 * Holds password, account number and platform type as a Parcel-backed confirmation-code payload,
 * written and read by field order.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode

import android.os.Parcel
import android.os.Parcelable

data class PasswordData(
        val password: String,
        val accNumber: String,
        val platformType: String
) : IConfirmationCodeData {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(password)
            writeString(accNumber)
            writeString(platformType)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PasswordData> {
            override fun createFromParcel(parcel: Parcel): PasswordData {
                with(parcel) {
                    // All three fields are strings, so only their order matches them up: password,
                    // accNumber, then platformType, as writeToParcel wrote them. Swapping the
                    // writes would silently swap the values.
                    return PasswordData(readString(), readString(), readString())
                }
            }

            override fun newArray(size: Int): Array<PasswordData?> = arrayOfNulls(size)
        }
    }

}
