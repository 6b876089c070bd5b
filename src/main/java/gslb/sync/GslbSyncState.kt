/*
 * A single enabled flag, volatile so writes are seen across threads.
 */
package gslb.sync

class GslbSyncState {
	@Volatile
	@JvmField
	var enabled: Boolean = false
}
