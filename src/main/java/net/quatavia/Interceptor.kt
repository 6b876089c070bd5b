package net.quatavia

import app.net.request.DnsResponse
import java.net.UnknownHostException

/**
 * One step of the DNS lookup chain.
 */

fun interface Interceptor {

    /**
     * The annotation lets Java callers see UnknownHostException as a checked exception.
     */
    @Throws(UnknownHostException::class)
    fun intercept(chain: Chain): DnsResponse

    /**
     * Chain declares no members, so implementations cast it to RealChain for request, index and
     * proceed.
     */
    interface Chain {
    }
}
