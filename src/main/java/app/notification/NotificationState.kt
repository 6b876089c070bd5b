/*
 * Holds a notification's settings, mostly as nullable LiveData holders, plus a plain active flag
 * and last update time.
 */
package app.notification

import androidx.lifecycle.LiveData

class NotificationState {
    var active: Boolean = true
    var title: LiveData<String>? = null
    var badgeCount: LiveData<Int>? = null
    var delay: LiveData<Long>? = null
    var soundEnabled: LiveData<Boolean>? = null
    var lockScreenVisible: LiveData<Boolean>? = null
    var expireTime: LiveData<Long>? = null
    var lastUpdateTime: Long = 0L
    var notificationId: LiveData<Int>? = null
}
