package app.dns

import app.logger.SdkLogger
import device.gslb.DnsEnvironment
import response.DnsResponse

/**
 * One answer of an HTTP-DNS server: the response, whether it succeeded (status 200), its body as
 * text and a message (the status message, or the error when the request failed).
 */
internal class TapConfig(
    val response: DnsResponse?,
    val success: Boolean,
    val body: String?,
    val message: String?
) {
    companion object {
        fun fromResponse(
            tag: String,
            url: String,
            response: DnsResponse?,
            background: Boolean,
            env: DnsEnvironment,
            logger: SdkLogger?
        ): TapConfig {
            if (response == null) {
                return TapConfig(null, false, null, "no response")
            }
            val success = response.code == 200
            val body = response.body?.toString(Charsets.UTF_8)
            logger?.debug(tag, "response of $url (region ${env.region}, background $background): code ${response.code}, body $body")
            return TapConfig(response, success, body, response.message)
        }
    }
}
