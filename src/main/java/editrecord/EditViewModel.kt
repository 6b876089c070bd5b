package editrecord

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EditViewModel:ViewModel() {
    /**
     * Both start at 0, so observers receive a value at once.
     */
    val positionLive = MutableLiveData<Int>(0)
    val durationLive = MutableLiveData<Int>(0)
}
