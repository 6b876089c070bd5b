/*
 * Carries an action code, a result code and an error code between processes as a Parcelable; the
 * secondary constructor fixes the action at 4 and the error at 0.
 */
package com.renlano.recorderservice

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class RecordResult(var currentAction: Int, var currentResult: Int, var errorCode: Int) : Parcelable {

    /**
     * With defaultMask 3 and currentResult 5, 3 and 2 gives 2, so the result is 0; with
     * defaultMask 1 it stays 5.
     */
    constructor(currentResult: Int, defaultMask: Int) : this(
        4,
        if ((defaultMask and 2) != 0) 0 else currentResult, // bit 2 set: use the default result 0
        0
    )

    // 0 - success, not 0 - fail
    fun isSuccess() = currentResult == 0

    override fun describeContents() = 0

    /**
     * Write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(currentAction)
        out.writeInt(currentResult)
        out.writeInt(errorCode)
    }

    @SuppressLint("ParcelClassLoader")
    companion object CREATOR : Parcelable.Creator<RecordResult> {
        override fun createFromParcel(parcel: Parcel) = RecordResult(parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<RecordResult>(size)
    }
}
