/*
 * Holds the clip state and clip progress as live integers, both starting at zero.
 */
package editrecord

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EditViewModel:ViewModel() {
    @JvmField val clipState = MutableLiveData<Int>(0)
    @JvmField val clipProgress = MutableLiveData<Int>(0)
}
