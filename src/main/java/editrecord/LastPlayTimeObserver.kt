/*
 * Forwards each last play time to the ruler view, when one exists.
 */
package editrecord

class LastPlayTimeObserver(private val fragment: EditRecordFragment) : Function1<Long, Unit> {
    override fun invoke(time: Long) {
        fragment.binding?.rulerView?.setLastPlayTime(time)
    }
}
