/*
 * Parcelable state for SettingRecordBehavior that carries the scroll target's id alongside the
 * behavior's own superState. CREATOR rebuilds it by reading the super state first and then the
 * int, the same order writeToParcel writes them.
 */
package com.renlano.setting.opensource

import android.os.Parcel
import android.os.Parcelable
import androidx.customview.view.AbsSavedState

class SavedState : AbsSavedState {
    val targetId: Int

    constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
        targetId = source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(targetId)
    }

    /**
     * A null super state becomes EMPTY_STATE, since AbsSavedState rejects null.
     */
    constructor(superState: Parcelable?, behavior: SettingRecordBehavior) : super(superState ?: EMPTY_STATE) {
        targetId = behavior.targetId
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedState> =
            object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(source, loader)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
