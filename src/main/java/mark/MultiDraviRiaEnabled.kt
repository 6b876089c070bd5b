/*
 * Reports whether DimenUtil supports "MultiDraviRiaAction", usable as a lazy initializer.
 */
package mark

import util.DimenUtil

object MultiDraviRiaEnabled : () -> Boolean {
    override fun invoke(): Boolean {
        return DimenUtil.isSupported("MultiDraviRiaAction")
    }
}
