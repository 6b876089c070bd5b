package device.gslb

import com.heytap.httpdns.env.ApiEnv

/**
 * The server environment and region HTTP-DNS works in. The primary region is "CN"; custom hosts
 * are only for the test and dev environments.
 */
class DnsEnvironment(val apiEnv: ApiEnv, val region: String) {

    /** The environment's name, as the white-list report names it ("RELEASE", "TEST", "DEV"). */
    val name: String
        get() = apiEnv.name

    val isPrimary: Boolean
        get() = region == "CN"

    val customHostsEnabled: Boolean
        get() = apiEnv != ApiEnv.RELEASE
}
