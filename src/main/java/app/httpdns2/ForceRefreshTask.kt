/*
 * Refreshes the white list when forced or when its last pull has expired, and returns false
 * otherwise.
 */
package app.httpdns2

internal class ForceRefreshTask(private val manager: HttpDnsManager, val force: Boolean) : () -> Boolean {
  override fun invoke(): Boolean {
    return if (force) {
      // Returns whatever the refresh reports.
      manager.whiteList.refreshWhiteList()
    } else if (manager.whiteList.isPullExpired()) {
      manager.whiteList.refreshWhiteList()
    } else {
      false
    }
  }
}
