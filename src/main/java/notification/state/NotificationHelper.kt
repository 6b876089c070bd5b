/*
 * Keeps a process-wide ordered map of live notifications, keyed by an id built from mode and page,
 * and offers functions to show, replace and cancel them. showNotification finds or creates the
 * notification class for a page and mode, copies the caller's NotificationState into
 * NotificationParams, and removes other entries of the same group. It then attaches the service
 * and stores the notification. The cancel functions pick entries by id, by page, or by group and
 * mode, decoding ids with getModeAndPageByNotificationId. getNotificationMode chooses the mode
 * from the lock state.
 */
@file:JvmName("NotificationHelper")

package notification.state

import android.app.KeyguardManager
import android.app.Service
import android.content.Context
import android.content.IntentFilter
import app.mimelia.ConfigKey
import app.notification.NotificationState
import app.notification.fastplay.BrowseFileNotification
import app.notification.fastplay.CommonRecordNotification
import app.notification.fastplay.PlaybackNotification
import com.renlano.base.BaseApplication
import com.renlano.base.utils.ConditionMutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OS12FeatureUtil
import notification.BaseNotification

/**
 * showNotification only puts non-null values, and the loops below rely on that when they use !!.
 */
val notifications = LinkedHashMap<Int?, BaseNotification?>()

@ConfigKey("cancelAllNotification")
fun cancelAllNotification() {
    // Cancels and removes every tracked entry. Only when nothing is tracked does it ask the system
    // NotificationManager to cancel all of the app's notifications, and it logs any exception
    // instead of throwing.
    if (!notifications.isEmpty()) {
        val iterator: MutableIterator<MutableMap.MutableEntry<Int?, BaseNotification?>> =
            notifications.entries.iterator()
        while (iterator.hasNext()) {
            val next: MutableMap.MutableEntry<Int?, BaseNotification?> = iterator.next()
            next.value!!.cancelNotification()
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the map. Each loop below uses the same pattern.
            iterator.remove()
        }
    } else {
        try {
            val systemService = BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)
            (systemService as android.app.NotificationManager).cancelAll()
        } catch (e: java.lang.Exception) {
            DebugUtil.e("NotificationUtil", "cancel other notifications Exception: $e")
        }
    }
}

/**
 * @param mode notification mode, see [getNotificationMode]
 * @param page notification page
 */
@ConfigKey("cancelNotification")
fun cancelNotification(mode: Int, page: Int) {
    // An invalid mode or page gives -1, which matches no key, so both the cancel and the remove do
    // nothing.
    val notificationId = getNotificationIdByModeAndPage(mode, page)
    val baseNotification = notifications[notificationId]
    baseNotification?.cancelNotification()
    notifications.remove(notificationId)
}

@ConfigKey("cancelNotificationByPage")
fun cancelNotificationByPage(page: Int) {
    val iterator: MutableIterator<MutableMap.MutableEntry<Int?, BaseNotification?>> =
        notifications.entries.iterator()
    while (iterator.hasNext()) {
        val next: MutableMap.MutableEntry<Int?, BaseNotification?> = iterator.next()
        // Decodes the entry's typeId. For example, typeId 31 gives page 1, so
        // cancelNotificationByPage(1) cancels it whatever its mode.
        val modeAndPageByNotificationId: IntArray =
            getModeAndPageByNotificationId(next.value!!.typeId.toInt())
        if (page == modeAndPageByNotificationId[1]) {
            next.value!!.cancelNotification()
            iterator.remove()
        }
    }
}

@ConfigKey("cancelNotificationModeAndGroup")
fun cancelNotificationModeAndGroup(mode: Int, page: Int) {
    // Entries must match both the group and the mode. For mode 1 and page 0 the group is 1026, and
    // an entry with that notificationId is cancelled only if the tens digit of its typeId is 1.
    val groupId = getGroupIdByModeAndPage(mode, page)
    val iterator: MutableIterator<MutableMap.MutableEntry<Int?, BaseNotification?>> =
        notifications.entries.iterator()
    while (iterator.hasNext()) {
        val next: MutableMap.MutableEntry<Int?, BaseNotification?> = iterator.next()
        if (groupId == next.value!!.notificationId
            && mode == getModeAndPageByNotificationId(next.value!!.typeId.toInt())[0]
        ) {
            next.value!!.cancelNotification()
            iterator.remove()
        }
    }
}

@ConfigKey("getGroupIdByModeAndPage")
fun getGroupIdByModeAndPage(mode: Int?, page: Int?): Int {
    // Pages 0, 1 and 2 share one group whatever the mode, and page 3 splits by mode 1 or 0. Any
    // other page or mode, including null, gives -1.
    if ((page == 0 || page == 1) ||
        (page != null && page == 2)
    ) {
        return 1026
    }
    if (page != null && page == 3) {
        if (mode == 1) {
            return 1025
        }
        if (mode != null && mode == 0) {
            return 1024
        }
    }
    return -1
}

@ConfigKey("getIntentFilter")
fun getIntentFilter(): IntentFilter {
    // The filter matches three broadcast actions, for play status, mark and save changes.
    val intentFilter = IntentFilter()
    intentFilter.addAction("oplus.intent.action.PLAY_STATUS_CHANGED_ACTION")
    intentFilter.addAction("oplus.intent.action.MARK_CHANGED_ACTION")
    intentFilter.addAction("oplus.intent.action.SAVE_CHANGED_ACTION")
    return intentFilter
}

@ConfigKey("getModeAndPageByNotificationId")
fun getModeAndPageByNotificationId(notificationId: Int): IntArray {
    // Reverses getNotificationIdByModeAndPage. For example, 13 gives mode 1 and page 3.
    return intArrayOf(notificationId / 10, notificationId % 10)
}

/**
 * The notification id holds the mode in the tens and the page in the units digit.
 */
@ConfigKey("getNotificationIdByModeAndPage")
fun getNotificationIdByModeAndPage(mode: Int?, page: Int?): Int {
    // For example, mode 1 and page 3 give 13. A null or negative argument gives -1.
    if (mode == null || mode < 0 || page == null ||
        page < 0
    ) {
        return -1
    }
    return mode * 10 + page
}

@ConfigKey("isLockScreen")
fun isLockScreen(): Boolean {
    val systemService = BaseApplication.getApplication()
        .getSystemService(Context.KEYGUARD_SERVICE)
    val isLock =  (systemService as KeyguardManager).isKeyguardLocked
    DebugUtil.d("NotificationApi", "isLockScreen == $isLock")
    return isLock
}

/**
 * @param mode notification mode, see [getNotificationMode]
 * @param page notification page
 */
@ConfigKey("showNotification")
fun showNotification(
    mode: Int,
    page: Int,
    state: NotificationState?,
    service: Service?
) {
    // An existing entry for this id is reused; otherwise one is created from the page and mode
    // below. Combinations with no branch, such as page 2 or a mode other than 0 and 1, leave it
    // null, and the call then does nothing.
    val notificationId = getNotificationIdByModeAndPage(mode, page)
    var baseNotification: BaseNotification? = notifications[notificationId]
    if (baseNotification == null) {
        val groupId = getGroupIdByModeAndPage(mode, page)
        when (page) {
            // record
            3 -> {
                when (mode) {
                    1 -> {
                        baseNotification = CommonRecordNotification(groupId, notificationId)
                    }
                    0 -> {
                        baseNotification =
                            app.recorder.notification.RecordingNotification(groupId, notificationId)
                    }
                }
            }

            // browse
            0 -> {
                when (mode) {
                    1 -> {
                        baseNotification = BrowseFileNotification(groupId, notificationId)
                    }

                    0 -> {
                        baseNotification =
                            app.recorder.notification.PlayShortcutNotification(
                                groupId,
                                notificationId,
                            )
                    }
                }
            }

            // play
            1 -> {
                when (mode) {
                    1 -> {
                        baseNotification = PlaybackNotification(groupId, notificationId)
                    }
                    0 -> {
                        baseNotification =
                            app.recorder.notification.PlaybackNotification(groupId, notificationId)
                    }
                }
            }
        }
    }


    if (baseNotification != null) {
        // A null state leaves baseNotification.state untouched.
        if (state != null) {
            baseNotification.state = NotificationParams().apply {
                // Only non-null sources are wrapped, and the other fields stay null. The expire
                // time goes through FormattedTimeLiveData, so it updates only when its formatted
                // text changes.
                timestamp = state.lastUpdateTime
                if (state.title != null) {
                    titleData = ConditionMutableLiveData(state.title!!, true)
                }
                if (state.notificationId != null) {
                    stateData = ConditionMutableLiveData(state.notificationId!!, true)
                }
                if (state.expireTime != null) {
                    elapsedTimeData = FormattedTimeLiveData(state.expireTime!!)
                }
                if (state.lockScreenVisible != null) {
                    visibleData = ConditionMutableLiveData(state.lockScreenVisible!!, true)
                }
                playingData = state.soundEnabled
                // playingValue and positionValue take a snapshot of the current values at this
                // call and do not follow later changes in the source LiveData.
                playingValue = playingData?.value
                positionData = state.delay
                positionValue = positionData?.value
                modeData = state.badgeCount
                showing = state.active
            }
        }
        // Keep one notification per group: an entry with the same id is released,
        // the other entries of the group are cancelled
        val groupId: Int = baseNotification.notificationId
        val iterator: MutableIterator<MutableMap.MutableEntry<Int?, BaseNotification?>> =
            notifications.entries.iterator()
        while (iterator.hasNext()) {
            val next: MutableMap.MutableEntry<Int?, BaseNotification?> = iterator.next()
            if (groupId == next.value!!.notificationId) {
                if (notificationId == next.value!!.typeId.toInt()) {
                    next.value!!.release()
                    iterator.remove()
                } else {
                    next.value!!.cancelNotification()
                    iterator.remove()
                }
            }
        }
        // Storing happens after the sweep, so the map ends with this entry as the only member of
        // its group.
        baseNotification.attachService(service)
        notifications.put(notificationId, baseNotification)
    }
}

@ConfigKey("getNotificationMode")
fun getNotificationMode(isLocked: Boolean): Int {
    // Gives mode 0 only when the screen is unlocked and the OS12FeatureUtil check passes, and 1
    // otherwise. The mode becomes the tens digit of the notification id.
    return if (!isLocked && OS12FeatureUtil.isSuperSoundRecorderEpicEffective()) {
        0
    } else {
        1
    }
}
