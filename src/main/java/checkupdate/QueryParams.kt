/*
 * Carries the lookup parameters for one config code: exact-match and LIKE-match string maps, a
 * default value and extra info. Equality is value-based over all of them.
 */
package checkupdate

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class QueryParams(val configCode: String, val entityType: List<Type>) {

    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null into this map or the two
     * below throws.
     */
    val queryMap: MutableMap<String, String> = ConcurrentHashMap()

    val queryLike: MutableMap<String, String> = ConcurrentHashMap()

    var defaultValue: Any? = null

    val extInfo: MutableMap<String, Any> = ConcurrentHashMap()

    override fun toString(): String {
        return ("EntityQueryParams(configCode=" + this.configCode + ", queryMap=" + this.queryMap + ", queryLike=" +
            this.queryLike + ", defaultValue=" + this.defaultValue + ", extInfo=" + this.extInfo + ", entityType=" +
            this.entityType + ")")
    }

    /**
     * Equality and the hash cover the mutable maps and defaultValue, so changing any of them
     * changes the hash. An instance used as a key in a hash map or set must not be changed while
     * stored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is QueryParams) {
            return false
        }
        return (this.configCode == other.configCode && this.queryMap == other.queryMap && this.queryLike == other.queryLike && this.defaultValue == other.defaultValue && this.extInfo == other.extInfo && this.entityType == other.entityType)
    }

    override fun hashCode(): Int {
        var hc = this.configCode.hashCode()
        hc = hc * 31 + this.queryMap.hashCode()
        hc = hc * 31 + this.queryLike.hashCode()
        hc = hc * 31 + (this.defaultValue?.hashCode() ?: 0)
        hc = hc * 31 + this.extInfo.hashCode()
        return hc * 31 + this.entityType.hashCode()
    }
}
