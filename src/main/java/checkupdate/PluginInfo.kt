/*
 * Holds one plugin's name, md5, size and path as an immutable Wire message, with value equality
 * and a cached hash. The companion ADAPTER converts it to and from protobuf bytes on tags 1 to 4.
 * Its decode, encode and encodedSize must agree on tags and types for a round trip to work.
 * Changed instances come from copy, since no builder is offered.
 */
package checkupdate

import okio.ByteString
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter

/**
 * @param md5 md5码
 * @param path 文件路径
 */
class PluginInfo(
    val pluginName: String? = null,
    val md5: String? = null,
    val size: Long? = null,
    val path: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Two instances are equal only when all four fields and the unknown-field bytes match, so
     * messages that differ only in unknown fields are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        return unknownFields() == other.unknownFields()
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    override fun hashCode(): Int {
        // The hash is cached in the base message, with 0 meaning not yet computed. A message whose
        // fields are all null hashes to 0, so its hash is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = pluginName?.hashCode() ?: 0
            result = result * 37 + (md5?.hashCode() ?: 0)
            result = result * 37 + (size?.hashCode() ?: 0)
            result = result * 37 + (path?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Null fields are left out, so PluginInfo(md5 = "a") prints PluginInfo{md5=a} and an all-null
     * message prints PluginInfo{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (pluginName != null) result += """pluginName=$pluginName"""
        if (md5 != null) result += """md5=$md5"""
        if (size != null) result += """size=$size"""
        if (path != null) result += """path=$path"""
        return result.joinToString(prefix = "PluginInfo{", separator = ", ", postfix = "}")
    }

    /**
     * Each argument defaults to the current value, so copy(size = 10) changes only size and keeps
     * the unknown fields.
     */
    fun copy(
        pluginName: String? = this.pluginName,
        md5: String? = this.md5,
        size: Long? = this.size,
        path: String? = this.path,
        unknownFields: ByteString = this.unknownFields()
    ): PluginInfo = PluginInfo(pluginName, md5, size, path, unknownFields)


    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = object :
            ProtoAdapter<PluginInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                Companion::class.java
            ) {
            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                // Any tag other than 1 to 4 is skipped, which keeps the reader aligned on the next
                // tag. A later occurrence of a known tag overwrites the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = ProtoAdapter.STRING.decode(reader)
                        2 -> md5 = ProtoAdapter.STRING.decode(reader)
                        3 -> size = ProtoAdapter.INT64.decode(reader)
                        4 -> path = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField()
                    }
                }
                return PluginInfo(pluginName, md5, size, path, unknownFields)
            }

            // Null fields write nothing, and the unknown-field bytes are written last, after the
            // known tags.
            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginName)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.size)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.path)
                writer.writeBytes(value.unknownFields())
            }

            // Must count exactly the bytes that encode writes, field by field, since this size
            // frames the message when it is length-delimited inside another.
            override fun encodedSize(value: PluginInfo): Int {
                var size = 0
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginName)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5)
                size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.size)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.path)
                size += value.unknownFields().size
                return size
            }

        }
    }
}
