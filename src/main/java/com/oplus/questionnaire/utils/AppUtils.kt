/*
 * Reads the app's own version code and returns it as an Int.
 */
package com.oplus.questionnaire.utils

import android.content.Context

object AppUtils {

    private const val TAG = "AppUtils"

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            // Any lookup failure gives 0; otherwise the long version code is narrowed with toInt.
            0
        }.toInt()
    }
}
