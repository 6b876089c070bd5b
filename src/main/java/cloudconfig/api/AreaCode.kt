package cloudconfig.api

import app.configstate.ConfigUrlHolder

/**
 * The area a config instance serves. Its check-update address is read from the system property
 * "cloudconfig.url"; without one the instance makes no update requests.
 */
enum class AreaCode {
    CN;

    fun areaHost(): ConfigUrlHolder? {
        val url = System.getProperty("cloudconfig.url")
        return if (url.isNullOrEmpty()) null else ConfigUrlHolder(url)
    }
}
