/*
 * When touching becomes true, this hides the search view by setting isSearchVisible to false.
 * LiveData's value setter must run on the main thread.
 */
package app.convert.callbacks

import com.renlano.playback.newconvert.convert.ConvertViewController

class TouchingStateObserver(private val controller: ConvertViewController) : (Boolean) -> Unit {
    override fun invoke(isTouching: Boolean) {
        if (isTouching) {
            controller.speakerData?.isSearchVisible?.value = false
        }
    }
}
