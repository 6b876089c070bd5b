/*
 * Callback that stores each received list of retry entities as the given RetryState's items.
 */
package retry.state

import com.heytap.okhttp.extension.retry.RetryEntity
import kotlin.jvm.internal.Lambda

internal class RetryListUpdater(private val retryState: RetryState) : Lambda<Unit>(1), (List<RetryEntity>) -> Unit {
    override fun invoke(it: List<RetryEntity>) {
        retryState.items =it
    }
}
