/*
 * Process-wide thread-safe string set backed by CopyOnWriteArraySet. Its overrides only delegate
 * to the parent, so behaviour is unchanged.
 */
package device.gslb

import java.util.concurrent.CopyOnWriteArraySet

object GslbKeySet: CopyOnWriteArraySet<String>() {

    override fun contains(element: String?): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun remove(element: String?): Boolean {
        return super.remove(element)
    }

}
