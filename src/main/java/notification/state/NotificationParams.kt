/*
 * Holds what a notification shows: filtered sources for title, state, elapsed time and lock-screen
 * visibility, and raw playing, position and mode sources with value snapshots. It also holds a
 * timestamp and a showing flag that defaults to true.
 */
package notification.state

import androidx.lifecycle.LiveData
import com.renlano.base.utils.ConditionMutableLiveData

class NotificationParams {
    var timestamp: Long = 0
    var titleData: ConditionMutableLiveData<String>? = null
    var stateData: ConditionMutableLiveData<Int>? = null
    var elapsedTimeData: FormattedTimeLiveData? = null
    var visibleData: ConditionMutableLiveData<Boolean>? = null
    var playingData: LiveData<Boolean>? = null
    var playingValue: Boolean? = null
    var positionData: LiveData<Long>? = null
    var positionValue: Long? = null
    var modeData: LiveData<Int>? = null
    var showing: Boolean = true
}
