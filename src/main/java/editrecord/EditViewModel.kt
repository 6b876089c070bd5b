package editrecord

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EditViewModel:ViewModel() {
    /**
     * Both start at 0, so observers receive a value at once.
     */
    val clipState = MutableLiveData<Int>(0)
    val clipProgress = MutableLiveData<Int>(0)
}
