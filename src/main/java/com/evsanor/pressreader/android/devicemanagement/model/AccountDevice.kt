/*
 * Holds one device activation and makes it Parcelable, so a list of them can be saved in a Bundle
 * and restored by getActivations. writeToParcel and createFromParcel must keep the same field
 * order.
 */
package com.evsanor.pressreader.android.devicemanagement.model

import android.os.Parcel
import android.os.Parcelable

data class AccountDevice(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Long,
    val createdAt: Long
) : Parcelable {


    companion object CREATOR : Parcelable.Creator<AccountDevice> {
        /**
         * The non-null assertions throw if any of the first three strings in the parcel is null.
         */
        override fun createFromParcel(parcel: Parcel) = AccountDevice(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong()
        )

        override fun newArray(size: Int): Array<AccountDevice?> = arrayOfNulls(size)

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(activationNumber)
        dest.writeString(clientNumber)
        dest.writeString(clientName)
        dest.writeLong(lastActiveAt)
        dest.writeLong(createdAt)
    }

    override fun describeContents() = 0
}
