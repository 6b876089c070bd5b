/*
 * Declares a callback for window split or fold changes and the Parcelable value it carries: window
 * width, height, a split flag and an unfold flag. The value is written as four ints in a fixed
 * order. CREATOR reads them back in the same order, with the booleans stored as 1 or 0.
 */
package com.renlano.base.splitwindow

import android.os.Parcel
import android.os.Parcelable

interface ISplitWindChangeListener {
    /**
     * 当窗口变化时由容器Activity触发
     */
    fun onWindSplitStatusChangedOrFoldStatusChanged(windowParamter: SplitWindowParameter)

    data class SplitWindowParameter(
        var windowWith: Int,
        var windowHeight: Int,
        var splitWindow: Boolean,
        var isUnfold: Boolean
    ) : Parcelable {

        // Example: splitWindow=true with isUnfold=false gives true, while a split unfolded window
        // gives false.
        fun isSmallScreenMultiWindow(): Boolean {
            return splitWindow && !isUnfold
        }

        override fun describeContents(): Int {
            return 0
        }

        // The order of these writes must match the reads in createFromParcel, or the fields would
        // be swapped on restore.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(windowWith)
            out.writeInt(windowHeight)
            out.writeInt(if (splitWindow) 1 else 0)
            out.writeInt(if (isUnfold) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SplitWindowParameter> =
                object : Parcelable.Creator<SplitWindowParameter> {
                    // Any non-zero int is read back as true for the two flags.
                    override fun createFromParcel(source: Parcel): SplitWindowParameter {
                        return SplitWindowParameter(
                            source.readInt(),
                            source.readInt(),
                            source.readInt() != 0,
                            source.readInt() != 0
                        )
                    }

                    // Returns an array of nulls for the caller to fill.
                    override fun newArray(size: Int): Array<SplitWindowParameter?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
