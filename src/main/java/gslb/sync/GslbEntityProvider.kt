/*
 * Supplies GSLB entity lists as an observable stream for subscribers.
 */
package gslb.sync

import app.observable.Observable
import com.heytap.okhttp.extension.gslbconfig.GslbEntity

interface GslbEntityProvider {
	fun getEntities(): Observable<List<GslbEntity>>
}
