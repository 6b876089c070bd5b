/*
 * Exposes as LiveData whether the device reports a closed fold. While the LiveData has active
 * observers, a ContentObserver on the main looper watches the global setting named by
 * OPLUS_SYSTEM_FOLDING_MODE. It is registered in onActive and unregistered in onInactive.
 */
package com.renlano.common.utils

import android.content.ContentResolver
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

class FoldStateLiveData : LiveData<Boolean?>() {
    private val contentResolver: ContentResolver = BaseApplication.getApplication().contentResolver

    private val contentObservable: ContentObserver = object : ContentObserver(
        Handler(Looper.getMainLooper())
    ) {
        override fun onChange(selfChange: Boolean) {
            val hasFoldingClose: Boolean =
                FoldStateLiveData.hasFoldingClose()
            DebugUtil.d(TAG, "change to $hasFoldingClose")
            // onActive does not read the setting, so the value stays null until the first change
            // notice. Comparing first avoids emitting a repeat value.
            if (value != hasFoldingClose) {
                this@FoldStateLiveData.value = hasFoldingClose
            }
        }
    }

    override fun onActive() {
        contentResolver.registerContentObserver(
            Settings.Global.getUriFor(OPLUS_SYSTEM_FOLDING_MODE),
            false,
            contentObservable
        )
    }

    override fun onInactive() {
        contentResolver.unregisterContentObserver(contentObservable)
    }

    companion object {
        private const val TAG = "FoldStateLiveData"

        private const val OPLUS_SYSTEM_FOLDING_MODE = "oplus_system_folding_mode"
        private const val SYSTEM_FOLDING_MODE_CLOSE = 0

        private const val SYSTEM_FOLDING_MODE_OPEN = 1

        private const val OPLUS_SOFTWARE_FOLD_REMAP_DISPLAY_DISABLED =
            "oplus.software.fold_remap_display_disabled"

        @JvmStatic
        fun hasFoldingClose(): Boolean {
            return Settings.Global.getInt(
                BaseApplication.getApplication().contentResolver,
                OPLUS_SYSTEM_FOLDING_MODE, -1
            ) == SYSTEM_FOLDING_MODE_CLOSE
        }
    }
}
