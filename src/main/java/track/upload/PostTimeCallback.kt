/*
 * Callback that writes each received key into the shared LongRef and ignores the repeat count.
 */
package track.upload

import kotlin.jvm.internal.Ref

class PostTimeCallback(private  val postTime: Ref.LongRef): (Long, Int) -> Unit {
    override fun invoke(key: Long, repeat: Int) {
        postTime.element = key
    }
}
