/*
 * Reports whether DimenUtil supports "MarkAction"; as a () -> Boolean it can serve as a lazy
 * initializer.
 */
package mark

import util.DimenUtil

object MarkActionEnabled : () -> Boolean {
    override fun invoke(): Boolean {
        return DimenUtil.isSupported("MarkAction")
    }
}
