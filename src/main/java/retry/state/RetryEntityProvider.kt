/*
 * Single-method interface, usable as a lambda, supplying observable lists of retry entities.
 */
package retry.state

import app.observable.Observable
import com.heytap.okhttp.extension.retry.RetryEntity

fun interface RetryEntityProvider {
    fun getRetryEntities(): Observable<List<RetryEntity>>
}
