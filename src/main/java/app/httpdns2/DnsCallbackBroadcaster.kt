/*
 * Fans each list-change callback out to every registered listener that is still reachable.
 */
package app.httpdns2

import app.net2.ListCallback
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object DnsCallbackBroadcaster : ListCallback {
  @JvmField
  val listeners = CopyOnWriteArrayList<WeakReference<ListCallback>>()

  override fun onItemsChanged(items: List<String>) {
    listeners.forEach { ref -> ref.get()?.onItemsChanged(items) }
  }

  override fun onItemChanged(host: String, list: List<String>) {
    listeners.forEach { ref -> ref.get()?.onItemChanged(host, list) }
  }
}
