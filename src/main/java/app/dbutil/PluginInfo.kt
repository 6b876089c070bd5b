/*
 * Defines a message type with four optional fields and an adapter that sizes, writes and reads it
 * by tags 1 to 4. Decoding gathers fields through forEachTag, so tags outside 1 to 4 are skipped
 * and every decoded instance has empty unknown fields. Instances are immutable: copy makes a new
 * one, and newBuilder is not supported.
 */
package app.dbutil

import com.heytap.nearx.protobuff.wire.a_2
import com.heytap.nearx.protobuff.wire.c_2
import okio.ByteString

class PluginInfo(
        val pluginName: String? = null,
        val md5: String? = null,
        val size: Long? = null,
        val path: String? = null,
        unknownFields: ByteString = ByteString.EMPTY) : a_2(ADAPTER, unknownFields) {
    /**
     * This throws on every call, so the only way to change a value is copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(pluginName: String? = this.pluginName, md5: String? = this.md5, size: Long? = this.size,
             path: String? = this.path, unknownFields: ByteString = this.unknownFields()): PluginInfo =
            PluginInfo(pluginName, md5, size, path, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        // Unknown-field bytes are compared first, then each field; the nullable Long uses equals,
        // so two null sizes match.
        return unknownFields() == other.unknownFields()
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    override fun hashCode(): Int {
        // Uses 0 in the hashCode field to mean not yet computed, so a hash that really is 0 is
        // worked out again on each call. Unknown fields are left out of the hash. For example,
        // only pluginName "a" (hash 97) gives 97 * 37^3 = 4913341.
        var result = hashCode
        if (result == 0) {
            result = pluginName?.hashCode() ?: 0
            result = result * 37 + (md5?.hashCode() ?: 0)
            result = result * 37 + (size?.hashCode() ?: 0)
            result = result * 37 + (path?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val props = mutableListOf<String>()
        // Only non-null fields are shown: size 5 alone gives PluginInfo{size=5}, and an instance
        // with all fields null gives PluginInfo{}.
        if (pluginName != null) props += "pluginName=$pluginName"
        if (md5 != null) props += "md5=$md5"
        if (size != null) props += "size=$size"
        if (path != null) props += "path=$path"
        return props.joinToString(", ", prefix = "PluginInfo{", postfix = "}")
    }

    companion object {
        /**
         * Exposed as a static field, so Java callers can reach the adapter without going through
         * Companion.
         */
        @JvmField
        val ADAPTER: c_2<PluginInfo> = object : c_2<PluginInfo>(
                i7.a_2.LENGTH_DELIMITED,
                Companion::class.java
        ) {
            // Adds the results of i.i and g.i for tags 1 to 4 to the byte count of the stored
            // unknown fields.
            override fun h(value: PluginInfo): Int = i.i(1, value.pluginName) + i.i(2, value.md5) + g.i(3, value.size) + i.i(4, value.path) + value.unknownFields().size

            // Writes tags 1 to 4 in order, then the unknown-field bytes, the same parts that h
            // counts.
            override fun d(writer: i7.d_2, value: PluginInfo): Unit {
                i.g(writer, 1, value.pluginName)
                i.g(writer, 2, value.md5)
                g.g(writer, 3, value.size)
                i.g(writer, 4, value.path)
                writer.c(value.unknownFields())
            }

            // Each field starts as null, and a repeated tag overwrites the earlier value.
            override fun b(reader: i7.c_2): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                // forEachTag returns ByteString.EMPTY, so input with other tags still produces an
                // instance with no unknown fields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = i.b(reader)
                        2 -> md5 = i.b(reader)
                        3 -> size = g.b(reader)
                        4 -> path = i.b(reader)
                        else -> reader.readUnknownField()
                    }
                }
                return PluginInfo(
                        pluginName,
                        md5,
                        size,
                        path,
                        unknownFields)
            }
        }
    }
}
