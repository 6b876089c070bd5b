/*
 * A parcelable span with a start and an end, each held both as a time and as a recording time. The
 * end pair is mutable so a slice opened with only its start can be closed later. Fields are
 * written and read in one fixed order.
 */
package com.renlano.record.draviria

import android.os.Parcel
import android.os.Parcelable

data class PopTimeSlice(
    val startTime: Long,
    val startRecordTime: Long,
    var endTime: Long,
    var endRecordTime: Long
) : Parcelable {

    /**
     * Both end values are 0 until they are set.
     */
    constructor(startTime: Long, startRecordTime: Long) : this(startTime, startRecordTime, 0, 0)

    override fun describeContents(): Int = 0

    /**
     * The order start, start record, end, end record must match createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startTime)
        dest.writeLong(startRecordTime)
        dest.writeLong(endTime)
        dest.writeLong(endRecordTime)
    }

    companion object CREATOR : Parcelable.Creator<PopTimeSlice> {
        override fun createFromParcel(parcel: Parcel): PopTimeSlice {
            return PopTimeSlice(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PopTimeSlice?> {
            return arrayOfNulls(size)
        }
    }
}
