/*
 * Mutable retry state: the latest entity list, null until set, plus a volatile retrying flag.
 */
package retry.state

import com.heytap.okhttp.extension.retry.RetryEntity

internal class RetryState {
    var items: List<RetryEntity>? = null
    @Volatile
    var retrying = false

}
