/*
 * Ignores the time string it receives. If the player is playing or paused, it restarts the timer
 * and lets the ruler scroll again, selecting the current time.
 */
package editrecord

import com.renlano.base.ext.getValueWithDefault

internal class TimeSetCallback(private val fragment: EditRecordFragment) : Function1<String, Unit> {
    override fun invoke(timeStr: String) {
        if (fragment.viewModel.player.isPlayingOrPaused) {

            fragment.viewModel.player.startTimer("doTimeSet")

            fragment.binding?.let {
                it.rulerView?.let { ruler->
                    ruler.setIsCanScrollTimeRuler(true)
                    ruler.setSelectTime(fragment.viewModel.player.curTime.getValueWithDefault())
                }
            }
        }
    }
}
