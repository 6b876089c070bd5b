/*
 * Accepts a result only when it is non-null with at least one entry; AllnetHostDns sets it as the
 * request's result check.
 */
package app.bribenor

import okhttp3.httpdns.IpInfo

internal object NonEmptyListCheck : (List<IpInfo>?) -> Boolean {
    override fun invoke(ipInfos: List<IpInfo>?): Boolean {
        return !(ipInfos == null || ipInfos.isEmpty())
    }
}
