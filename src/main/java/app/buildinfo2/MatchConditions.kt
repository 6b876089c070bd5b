/*
 * Gathers process, region, package, version, build, channel, platform, model, adg and preview
 * values plus free-form extra entries. toMap flattens all of them into one string map. Equality,
 * hash and string form are written out by hand and cover all thirteen constructor fields.
 */
package app.buildinfo2

public class MatchConditions(
    public val processName: String,
    public val regionCode: String,
    public val package_name: String,
    public val versionCode: Int,
    public val build_number: String,
    public val channel_id: String,
    public val platform_brand: String,
    public val platformAndroidVersion: Int,
    public val platform_os_version: String,
    public val model: String,
    public val adgModel: Int,
    public val preview: Int,
    public val map: Map<String, String>
) {
    /** Produces the flat map of conditions: typed fields, then the entries of [map]. */
    public fun toMap(): Map<String, String> {
        // A LinkedHashMap keeps insertion order, so iteration yields the typed fields first in
        // this fixed order and then any new keys from map.
        val m = LinkedHashMap<String, String>()
        m["processName"] = processName
        m["regionCode"] = regionCode
        m["package_name"] = package_name
        // Int fields are rendered with toString, so a versionCode of 1203 becomes "1203". The keys
        // are snake_case even where the property name is camelCase.
        m["version_code"] = versionCode.toString()
        m["build_number"] = build_number
        m["channel_id"] = channel_id
        m["platform_brand"] = platform_brand
        m["platform_android_version"] = platformAndroidVersion.toString()
        m["platform_os_version"] = platform_os_version
        m["model"] = model
        m["preview"] = preview.toString()
        m["adg_model"] = adgModel.toString()
        // putAll runs last, so an entry in map whose key matches a typed key, such as "model",
        // overwrites that value and keeps the earlier position.
        m.putAll(map)
        return m
    }

    /** Bitmask helper: returns [b] if bit [bitIndex] of [mask] is set, else [a]. */
    public fun <T> selectArg(mask: Int, bitIndex: Int, a: T, b: T): T =
        if (((mask shr bitIndex) and 1) != 0) b else a

    /**
     * Labels adgModel as adg and versionCode as version_code, so these labels differ from the
     * property names and, for adg, from the adg_model key in toMap.
     */
    override fun toString(): String =
        "MatchConditions(processName=${processName}, regionCode=${regionCode}, package_name=${package_name}, version_code=${versionCode}, build_number=${build_number}, channel_id=${channel_id}, platform_brand=${platform_brand}, platform_android_version=${platformAndroidVersion}, platform_os_version=${platform_os_version}, model=${model}, adg=${adgModel}, preview=${preview}, map=${map})"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchConditions) return false
        return processName == other.processName
            && regionCode == other.regionCode
            && package_name == other.package_name
            && versionCode == other.versionCode
            && build_number == other.build_number
            && channel_id == other.channel_id
            && platform_brand == other.platform_brand
            && platformAndroidVersion == other.platformAndroidVersion
            && platform_os_version == other.platform_os_version
            && model == other.model
            && adgModel == other.adgModel
            && preview == other.preview
            && map == other.map
    }

    /**
     * Folds the fields in the same order that equals checks them. Int fields are added directly,
     * since an Int's hash is its own value.
     */
    override fun hashCode(): Int {
        var result = processName.hashCode()
        result = 31 * result + regionCode.hashCode()
        result = 31 * result + package_name.hashCode()
        result = 31 * result + versionCode
        result = 31 * result + build_number.hashCode()
        result = 31 * result + channel_id.hashCode()
        result = 31 * result + platform_brand.hashCode()
        result = 31 * result + platformAndroidVersion
        result = 31 * result + platform_os_version.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + adgModel
        result = 31 * result + preview
        result = 31 * result + map.hashCode()
        return result
    }
}
