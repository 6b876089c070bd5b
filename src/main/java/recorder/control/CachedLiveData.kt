/*
 * Records each value passed to postValue or setValue in lastValue at once, before LiveData
 * delivers it.
 */
package recorder.control

import androidx.lifecycle.MutableLiveData

class CachedLiveData<T> : MutableLiveData<T>() {
    var lastValue: T? = null

    override fun postValue(value: T) {
        this.lastValue = value
        super.postValue(value)
    }

    override fun setValue(value: T) {
        this.lastValue = value
        super.setValue(value)
    }
}
