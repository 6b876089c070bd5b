/*
 * Passes on a time value only when its formatted text changes, so updates that format to the same
 * text as the previous value are dropped. A null value is formatted as 0.
 */
package notification.state

import androidx.lifecycle.LiveData
import com.renlano.base.utils.ConditionMutableLiveData
import com.renlano.base.utils.TimeUtils

class FormattedTimeLiveData(original: LiveData<Long>) :
        ConditionMutableLiveData<Long>(original, true) {

    override fun needDispatchValue(value: Long?): Boolean {
        if (value != oldValue) {
            val formatTime = TimeUtils.getFormatTimeExclusiveMill(value ?: 0)
            if (formatTime != TimeUtils.getFormatTimeExclusiveMill(oldValue ?: 0)) {
                return true
            }
        }
        return false
    }

}
