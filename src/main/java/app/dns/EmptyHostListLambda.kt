/*
 * One-argument host-list provider, matching serverHostsProvider's type, that ignores its argument
 * and always returns an empty list.
 */
package app.dns

import com.heytap.httpdns.serverHost.ServerHostInfo
import kotlin.jvm.internal.Lambda

internal object EmptyHostListLambda :
    Lambda<List<ServerHostInfo>>(1),
    Function1<String?, List<ServerHostInfo>> {

    override fun invoke(s: String?): List<ServerHostInfo> {
        return emptyList()
    }
}
