/*
 * Parcelable snapshot of recorder state, other state, error code and an extension field, each
 * defaulting to 0 so a no-argument instance is possible.
 */
package com.renlano.recorderservice

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class RecordStatus(
    var currentRecordState: Int = 0,
    var otherState: Int = 0,
    var errorCode: Int = 0,
    var extField: Int = 0 // 扩展字段
) : Parcelable {

    override fun describeContents() = 0

    /**
     * These four writes must stay in the same order as the four reads in createFromParcel, or
     * fields arrive swapped.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(currentRecordState)
        out.writeInt(otherState)
        out.writeInt(errorCode)
        out.writeInt(extField)
    }

    @SuppressLint("ParcelClassLoader")
    companion object CREATOR : Parcelable.Creator<RecordStatus> {
        override fun createFromParcel(parcel: Parcel) = RecordStatus(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<RecordStatus>(size)
    }
}
