/*
 * Holds a request code, start time, selected index and Boolean result LiveData in a ViewModel.
 */
package app.draviria

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DraviRiaViewModel : ViewModel() {

    var requestCode = -1

    var startTime = 0L

    var selectedIndex = -1

    val resultLiveData: MutableLiveData<Boolean> = MutableLiveData()
}
