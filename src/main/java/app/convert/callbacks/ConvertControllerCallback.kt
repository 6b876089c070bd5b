/*
 * A no-argument callback that only asks the controller to reset its scroll.
 */
package app.convert.callbacks

import com.renlano.playback.newconvert.convert.ConvertViewController

class ConvertControllerCallback(private val controller: ConvertViewController) : () -> Unit {
    override fun invoke() {
        controller.resetScroll()
    }
}
