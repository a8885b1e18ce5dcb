/*
 * Holds leverage, account number and platform type as a Parcel-backed confirmation-code payload.
 * writeToParcel and CREATOR must keep the same field order.
 */
package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode

import android.os.Parcel
import android.os.Parcelable

data class LeverageData(
        val leverage: Int,
        val accNumber: String,
        val platformType: String
) : IConfirmationCodeData {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(leverage)
            writeString(accNumber)
            writeString(platformType)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LeverageData> {
            override fun createFromParcel(parcel: Parcel): LeverageData {
                with(parcel) {
                    // Reads back in the written order: the int, then accNumber, then platformType.
                    // Reordering the reads would swap the two strings.
                    return LeverageData(readInt(), readString(), readString())
                }
            }

            override fun newArray(size: Int): Array<LeverageData?> = arrayOfNulls(size)
        }
    }

}
