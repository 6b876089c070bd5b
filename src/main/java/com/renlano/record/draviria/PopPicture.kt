/*
 * A parcelable picture record that also serves as photo viewer data, with its content Uri as the
 * image source. It carries the storage path, owning package, capture time, a nested list of
 * further pictures, a time slice and a recording time. writeToParcel and createFromParcel handle
 * the fields in the same fixed order. The nested list goes as a count followed by each child
 * written recursively, and the time slice is written inline through its own parcel methods.
 */
package com.renlano.record.draviria

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.renlano.modulerouter.photoviewer.PhotoViewerData
import java.util.ArrayList

data class PopPicture(
    val data: Uri,
    val relativePath: String,
    val ownerPackageName: String,
    val dateTaken: Long,
    val cShotList: List<PopPicture>,
    val timeSlice: PopTimeSlice,
    val recordTime: Long
) : PhotoViewerData, Parcelable {

    override fun src(): Any = data

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(data, flags)
        dest.writeString(relativePath)
        dest.writeString(ownerPackageName)
        dest.writeLong(dateTaken)
        // The count goes first so createFromParcel knows how many nested records to read; any
        // change of order here must be mirrored there.
        dest.writeInt(cShotList.size)
        cShotList.forEach {
            it.writeToParcel(dest, flags)
        }
        // Written inline with no type header, so the reader has to call
        // PopTimeSlice.createFromParcel directly.
        timeSlice.writeToParcel(dest, flags)
        dest.writeLong(recordTime)
    }

    companion object CREATOR : Parcelable.Creator<PopPicture> {
        override fun createFromParcel(parcel: Parcel): PopPicture {
            val data = parcel.readParcelable<Uri>(PopPicture::class.java.classLoader)
            val relativePath = parcel.readString()
            val ownerPackageName = parcel.readString()
            val dateTaken = parcel.readLong()
            val cShotListSize = parcel.readInt()
            // Each child is read recursively, so a child with its own list nests further.
            val cShotList = ArrayList<PopPicture>(cShotListSize).apply {
                repeat(cShotListSize) {
                    add(PopPicture.createFromParcel(parcel))
                }
            }
            val timeSlice = PopTimeSlice.createFromParcel(parcel)
            val recordTime = parcel.readLong()

            // The !! throw NullPointerException if the Uri or either string came back null.
            return PopPicture(
                data!!,
                relativePath!!,
                ownerPackageName!!,
                dateTaken,
                cShotList,
                timeSlice,
                recordTime
            )
        }

        override fun newArray(size: Int): Array<PopPicture?> {
            return arrayOfNulls(size)
        }
    }
}
