/*
 * Holds one area-to-host mapping: a country code, host, area and tag, plus a mutable state, with
 * equality and hashing over all five.
 */
package app.cloud.area

import net.ellazo.meta.FieldIndex

internal class AreaHostEntity(
    @field:FieldIndex(index = 2)
    val countryCode: kotlin.String? = "",
    @field:FieldIndex(index = 1)
    val host: kotlin.String = "",
    @field:FieldIndex(index = 3)
    val area: kotlin.String = "",
    @field:FieldIndex(index = 4)
    val tag: kotlin.String = "",
    var state: Int = 0
) {

    override fun toString(): String {
        return "AreaHostEntity(countryCode=$countryCode, host=$host, area=$area, tag=$tag, state=$state)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AreaHostEntity) return false
        if (countryCode != other.countryCode) return false
        if (host != other.host) return false
        if (area != other.area) return false
        if (tag != other.tag) return false
        if (state != other.state) return false
        return true
    }

    /**
     * A null countryCode hashes as 0; because state is a var inside the hash, changing it alters
     * the hash of an entity already used as a hashed key.
     */
    override fun hashCode(): Int {
        var result = countryCode?.hashCode() ?: 0
        result = 31 * result + host.hashCode()
        result = 31 * result + area.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }
}
