/*
 * Ignores the pair and, when a layout manager is available, has the convert view model restore the
 * scroll position on it.
 */
package app.playback.convert

class ManagerLayoutObserver(private val fragment: PlaybackConvertFragment) : (Pair<Int, Int>?) -> Unit {
    override fun invoke(p: Pair<Int, Int>?) {
        val convertManager = fragment.convertManager
        convertManager?.convertViewController?.layoutManager?.let {
            fragment.mConvertViewModel.restoreScrollPosition(it)
        }
    }
}
