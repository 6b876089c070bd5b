/*
 * Holds a build's channel, build number, region and extra string parameters as a value object. It
 * writes out its string form, equality and hash by hand, so the body property adg counts in all
 * three alongside the constructor fields; copy and the component functions still cover only the
 * four constructor fields.
 */
package app.buildinfo2

import java.util.concurrent.ConcurrentHashMap

public data class ApkBuildInfo(
    val channelId: String = "0",
    val buildNo: String = "0",
    val region: String = "CN",
    val customParams: Map<String, String> = ConcurrentHashMap()
) {
    /** Always 0, but still part of the string form, equality and hash. */
    val adg: Int = 0

    override fun toString(): String =
        "ApkBuildInfo(channelId=${channelId}, buildNo=${buildNo}, region=${region}, adg=${adg}, customParams=${customParams})"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApkBuildInfo) return false
        return channelId == other.channelId
            && buildNo == other.buildNo
            && region == other.region
            && adg == other.adg
            && customParams == other.customParams
    }

    /**
     * Folds the same five fields that equals compares, in the same order, so equal instances hash
     * alike. The map's hash is the sum of its entry hashes, so the insertion order of customParams
     * never changes the result.
     */
    override fun hashCode(): Int {
        var result = channelId.hashCode()
        result = 31 * result + buildNo.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + adg
        result = 31 * result + customParams.hashCode()
        return result
    }
}
