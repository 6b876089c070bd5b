/*
 * Pairs a fixed uuid with a weak reference to an Activity, so this record does not keep the
 * Activity alive; replace swaps the target while keeping the uuid.
 */
package com.renlano.common.task

import android.app.Activity

import java.lang.ref.WeakReference
import java.util.UUID

class ActivityTaskInfo(
        /** 记录对应Task对象的uuid */
        val uuid: String = UUID.randomUUID().toString(),
        weakActivity: WeakReference<Activity>) {

    var weakActivity: WeakReference<Activity> = weakActivity

    /**
     * Returns null once the Activity has been garbage collected.
     */
    fun activity(): Activity? = weakActivity.get()

    /**
     * Points at a new Activity while keeping the same uuid.
     */
    fun replace(activity: Activity) {
        weakActivity = WeakReference(activity)
    }

    override fun toString(): String {
        return "{ud = $uuid,activity = ${activity()},taskId = ${activity()?.taskId}}"
    }
}
