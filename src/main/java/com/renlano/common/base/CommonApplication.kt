/*
 * Extends application startup: after the base init finishes, it sets up activity task tracking and
 * then cancels all notifications.
 */
package com.renlano.common.base

import com.renlano.base.BaseApplication
import com.renlano.common.task.ActivityTaskUtils
import app.notification.NotificationBridge

open class CommonApplication : BaseApplication() {
    companion object {
        private const val TAG = "CommonApplication"
    }

    override fun onCreateInit() {
        super.onCreateInit()
        ActivityTaskUtils.run { initActivityTaskManager() }
        NotificationBridge.cancelAllNotifications()
    }
}
