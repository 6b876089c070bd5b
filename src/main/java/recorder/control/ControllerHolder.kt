/*
 * Holds a notification state and its action receiver; both start null.
 */
package recorder.control

import app.notification.NotificationState

/**
 * 录音Controller持有者
 */
class ControllerHolder {
    var recordingInfo: NotificationState? = null
    var receiver: NotificationActionReceiver? = null
}
