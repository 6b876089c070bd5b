/*
 * Immutable protobuf message built on the Wire runtime, pairing an optional string config_code
 * (tag 1) with an optional int32 version (tag 2). Its companion ADAPTER does the byte work:
 * encodedSize and encode go through the fields in tag order and then append any retained unknown
 * bytes, and decode reads tags until the message ends and rebuilds an instance. equals, hashCode
 * and toString treat a null field as absent.
 */
package checkupdate

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter

class CheckUpdateConfigItem(
    val config_code: String? = null,
    val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder exists for this message, so a changed instance is made with copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        config_code: String? = this.config_code,
        version: Int? = this.version,
        unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigItem = CheckUpdateConfigItem(config_code, version, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        return unknownFields() == other.unknownFields()
                && config_code == other.config_code
                && version == other.version
    }

    override fun hashCode(): Int {
        // hashCode here is the cached value held by Message, and zero means it has not been
        // computed yet. For config_code null and version 5 the result is 0*37+0 = 0, then 0*37+5 =
        // 5, and 5 is stored. When both fields are null the result stays 0, so it is recomputed on
        // every call.
        var result = hashCode
        if (result == 0) {
            result = result * 37 + (config_code?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are left out, so an instance with both fields null prints as
        // CheckUpdateConfigItem{}.
        if (config_code != null) result += """config_code=$config_code"""
        if (version != null) result += """version=$version"""
        return result.joinToString(prefix = "CheckUpdateConfigItem{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED,
            Companion::class.java
        ) {
            // This must equal exactly the number of bytes encode writes, because the writer uses
            // it as the length prefix when the item is nested in another message. A null field
            // adds 0.
            override fun encodedSize(value: CheckUpdateConfigItem): Int {
                var size = value.unknownFields().size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code)
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.version)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
                writer.writeBytes(value.unknownFields())
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                var config_code: String? = null
                var version: Int? = null
                // forEachTag returns the bytes that readUnknownField kept. If a tag repeats, the
                // later value overwrites the earlier one, so tag 1 "a" followed by tag 1 "b" gives
                // config_code "b".
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> version = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField()
                    }
                }
                return CheckUpdateConfigItem(
                    config_code = config_code,
                    version = version,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
