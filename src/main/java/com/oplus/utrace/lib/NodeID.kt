/*
 * Pairs a span ID with a sequence number so it can cross processes as a Parcelable; the link form
 * joins both, so spanID "a" with sequence 3 gives "a@3".
 */
package com.oplus.utrace.lib

import android.os.Parcel
import android.os.Parcelable

internal data class NodeID(val spanID: String, val sequence: Int) : Parcelable {
    /**
     * Built once, on first linked request, then reused.
     */
    private val spanKey by lazy {
        spanID + "@" + sequence
    }

    fun getSpanID(linkSpan: Boolean = false) = if (linkSpan) spanKey else spanID
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(spanID)
        parcel.writeInt(sequence)
    }

    /**
     * Reads fields in the order writeToParcel writes them; a null span ID throws.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt())
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = NodeIDCreator()
    }

    class NodeIDCreator : Parcelable.Creator<NodeID> {
        override fun createFromParcel(parcel: Parcel) = NodeID(parcel)
        override fun newArray(size: Int) = arrayOfNulls<NodeID>(size)
    }
}
