/*
 * When the running flag turns false, restarts the owner's guide animation, rechecks the bottom
 * line and lets the wave list lay out again; true is ignored.
 */
package app.lanvatix

class AnimRunningObserver(private val owner: PlaybackAudioFragment) : Function1<Boolean, Unit> {
    override fun invoke(isRunning: Boolean) {
        if (!isRunning) {
            owner.startGuideAnim()

            owner.scrollHelper?.updateVisibility("animRunning change to false")

            //重新启动waveView的requestLayout
            owner.viewBinding?.waveRecyclerView?.suppressLayout(false)
        }
    }

}
