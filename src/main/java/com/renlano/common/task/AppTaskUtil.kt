/*
 * Holds a log tag and one shared, unsynchronized Int-to-Boolean map.
 */
package com.renlano.common.task

import java.util.HashMap

object AppTaskUtil{
    const val TAG = "AppTaskUtil"
    val mMapIsFromOtherApp: HashMap<Int, Boolean> = HashMap()
}
