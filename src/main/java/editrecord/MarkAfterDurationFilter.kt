/*
 * Predicate keeping marks whose timeInMills is strictly greater than the given duration; equal
 * times are rejected.
 */
package editrecord

import com.renlano.common.databean.markdata.MarkDataBean

class MarkAfterDurationFilter : (MarkDataBean) -> Boolean {
    private val duration: Long

    constructor(duration: Long) {
        this.duration = duration
    }

    override fun invoke(p1: MarkDataBean): Boolean {
        return p1.timeInMills > duration
    }
}
