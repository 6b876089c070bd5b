/*
 * Reports the free bytes on internal storage as available blocks times block size, so 1,000,000
 * blocks of 4096 bytes give 4,096,000,000.
 */
package com.renlano.base.utils

import android.content.Context
import android.os.StatFs

object StorageUtil {
    const val TAG = "StorageUtil"
    public fun getAvailableSpace(context: Context): Long {
        // Stays -1 when internal storage is not mounted or StatFs rejects the path with
        // IllegalArgumentException, so -1 means the space is unknown.
        var space: Long = -1
        val phoneStoragePath = AddonAdapterCompatUtil.getInternalSdDirectory(context)?.path
        val hasInternal = AddonAdapterCompatUtil.isInternalSdMounted(context)
        if (hasInternal) {
            try {
                val fs = StatFs(phoneStoragePath)
                val blocks = fs.availableBlocksLong
                val blockSize = fs.blockSizeLong
                space = blocks * blockSize
                DebugUtil.i(TAG, " getAvailableSpace blocks $blocks blockSize $blockSize, blocks * blockSize $space, phoneStorage from mSettingAdapter: $phoneStoragePath")
            } catch (e: IllegalArgumentException) {
                DebugUtil.e(TAG, "getAvailableSpace failed. ", e)
            }
        }
        DebugUtil.i(TAG, "getAvailableSpace hasInternal: $hasInternal, space $space")
        return space
    }
}
