/*
 * Carries the parameters for starting playback between Android components as a Parcelable.
 * writeToParcel and createFromParcel must handle the fields in exactly the same order and form, or
 * every value read after a mismatch shifts. A nullable seek position is encoded with a presence
 * marker.
 */
package com.renlano.common.databean

import android.os.Parcel
import android.os.Parcelable

data class StartPlayModel(
        val mediaId: Long = -1L,
        var playPath: String? = null,
        var isFromOtherApp: Boolean = false,
        var isFromSearch: Boolean = false,
        var browseSearchWord: String = "",
        var seekToMill: Long? = null,
        var selectPosInPlayback: Int = 0,
        var duration: Long = 0,
        var autoPlay: Boolean = false,
) : Parcelable {

    override fun toString(): String {
        return "StartPlayModel(mediaId=$mediaId, playPath=$playPath, isFromOtherApp=$isFromOtherApp, isFromSearch=$isFromSearch, browseSearchWord=$browseSearchWord, seekToMill=$seekToMill, selectPosInPlayback=$selectPosInPlayback, duration=$duration, autoPlay=$autoPlay)"
    }

    /**
     * Booleans are written as ints, 1 for true and 0 for false, and are read back as "not 0".
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(mediaId)
        out.writeString(playPath)
        out.writeInt(if (isFromOtherApp) 1 else 0)
        out.writeInt(if (isFromSearch) 1 else 0)
        out.writeString(browseSearchWord)
        // Writes a presence marker before the optional long. For example, null writes only 0,
        // while 5000 writes 1 and then 5000. The reader depends on this pairing so that it does
        // not consume a long that was never written.
        if (seekToMill == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(seekToMill!!)
        }
        out.writeInt(selectPosInPlayback)
        out.writeLong(duration)
        out.writeInt(if (autoPlay) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android's Parcelable machinery can find the static
     * CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<StartPlayModel> {
        override fun createFromParcel(parcel: Parcel): StartPlayModel {
            // The reads follow the write order and the constructor's parameter order.
            // browseSearchWord uses !! because writeToParcel always writes a non-null String for
            // it.
            return StartPlayModel(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<StartPlayModel?> {
            return arrayOfNulls(size)
        }
    }
}
