package app.stat

/**
 * Receives the outcome of each HTTP-DNS server request (path, region, network, aug, message),
 * when the app registers one with the SDK.
 */
interface StatsReporter {
    fun recordRequest(
        success: Boolean,
        path: String,
        host: String,
        region: String,
        network: String,
        aug: String,
        message: String
    )
}
