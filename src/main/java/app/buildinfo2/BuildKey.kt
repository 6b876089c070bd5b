/*
 * Identifies a build by product, channel, build number, region, adg and custom parameters, with
 * equality, hash and string form covering all six fields so it can serve as a hash key.
 */
package app.buildinfo2

public class BuildKey(
    public val productId: String,
    public val channelId: String,
    public val buildNo: String,
    public val region: String,
    public val adg: String,
    public val customParams: Map<String, String>
) {
    override fun toString(): String =
        "BuildKey(productId=${productId}, channelId=${channelId}, buildNo=${buildNo}, region=${region}, adg=${adg}, customParams=${customParams})"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BuildKey) return false
        return productId == other.productId
            && channelId == other.channelId
            && buildNo == other.buildNo
            && region == other.region
            && adg == other.adg
            && customParams == other.customParams
    }

    /**
     * Unlike ApkBuildInfo, adg is a String here, so it is hashed rather than added as a number.
     * The map is hashed by its current entries, so changing the map passed as customParams while a
     * key sits in a hash set or map would leave the key under its old hash.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + channelId.hashCode()
        result = 31 * result + buildNo.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + adg.hashCode()
        result = 31 * result + customParams.hashCode()
        return result
    }
}
