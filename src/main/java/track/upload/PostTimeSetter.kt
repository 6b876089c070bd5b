/*
 * Callback that copies its Long argument into the shared LongRef and ignores the Int.
 */
package track.upload

import kotlin.jvm.internal.Ref

class PostTimeSetter(private val postTime: Ref.LongRef) : Function2<Long, Int, Unit> {
    override fun invoke(p1: Long, p2: Int) {
        postTime.element = p1
    }
}
