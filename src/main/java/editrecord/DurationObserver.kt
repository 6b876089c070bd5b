/*
 * Hands each new total duration to the fragment's initDefaultTimes.
 */
package editrecord

class DurationObserver(private val fragment: EditRecordFragment) : Function1<Long, Unit> {
    override fun invoke(totalDuration: Long) {
        fragment.initDefaultTimes(totalDuration)
    }
}
