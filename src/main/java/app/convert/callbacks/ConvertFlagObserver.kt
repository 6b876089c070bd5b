/*
 * An observer for a Boolean flag: true hides the controller's keyword view. False does nothing, so
 * this never shows the view again.
 */
package app.convert.callbacks

import com.renlano.playback.newconvert.convert.ConvertViewController

class ConvertFlagObserver(private val controller: ConvertViewController) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            controller.hideKeywordView()
        }
    }
}
