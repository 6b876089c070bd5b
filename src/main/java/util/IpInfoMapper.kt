package util

import okhttp3.httpdns.IpInfo

/**
 * Copies an address entry whose ip is a name (a CNAME answer), so resolving it fills the copy's
 * addresses and not the cached entry's.
 */
object IpInfoMapper : (IpInfo) -> IpInfo {
    override fun invoke(info: IpInfo): IpInfo = info.copy(inetAddress = null, inetAddressList = null)
}
