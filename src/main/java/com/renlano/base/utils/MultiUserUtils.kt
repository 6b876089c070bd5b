/*
 * Tells whether the current process runs under a clone-space user by passing its user handle to
 * AddonAdapterCompatUtil.
 */
package com.renlano.base.utils

object MultiUserUtils {
    private const val TAG = "MultiUserUtils"

    /**
     * 判断是否是系统分身空间
     */
    @JvmStatic
    val isSystemClone: Boolean
        get() {
            // Evaluated on every read, not cached. Any throwable is logged and yields false.
            try {
                val userHandle = android.os.Process.myUserHandle()
                val isMultiSys = AddonAdapterCompatUtil.isMultiSystemUserHandle(userHandle)
                DebugUtil.e(TAG, "isSystemClone currentUserHandle:$userHandle isMultiSys:$isMultiSys")
                return isMultiSys
            } catch (throwable: Throwable) {
                DebugUtil.e(TAG, "isSystemClone error", throwable)
            }
            return false
        }
}
