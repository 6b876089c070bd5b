/*
 * Invoking this action sends the given controller back to its initial view through showInitView.
 */
package app.convert.callbacks

import com.renlano.playback.newconvert.convert.ConvertViewController

class ConvertRefreshAction(private val convertViewController: ConvertViewController) : () -> Unit {
    override fun invoke() {
        convertViewController.showInitView()
    }
}
