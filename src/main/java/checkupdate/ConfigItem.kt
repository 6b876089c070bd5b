/*
 * Defines one config entry of the update response as a Wire protobuf message, together with its
 * adapter. encode writes fields 1–5 in tag order and then the unknown bytes it kept. decode
 * accepts the tags in any order and keeps any it does not know, so decoding and re-encoding
 * preserves them. Instances are immutable, and equality compares the fields and the unknown bytes.
 */
package checkupdate

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * One config in the check-update response: its code, type (1 database, 2 file, 3 zip), version,
 * download url and whether it may only be downloaded on wifi.
 */
class ConfigItem(
    val config_code: String? = null,
    val type: Int? = null,
    val version: Int? = null,
    val url: String? = null,
    val download_under_wifi: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * The builder type is Nothing, so no builder exists; build new values with the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConfigItem) return false
        // Two items with the same fields but different unknown bytes are not equal.
        return unknownFields() == other.unknownFields()
                && config_code == other.config_code
                && type == other.type
                && version == other.version
                && url == other.url
                && download_under_wifi == other.download_under_wifi
    }

    override fun hashCode(): Int {
        // hashCode is Message's cache and reads 0 until it is first computed. Because result
        // starts at 0, the first term is just config_code's hash. The unknown bytes are left out
        // of the hash, which still agrees with equals.
        var result = hashCode
        if (result == 0) {
            result = result * 37 + (config_code?.hashCode() ?: 0)
            result = result * 37 + (type?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            result = result * 37 + (url?.hashCode() ?: 0)
            result = result * 37 + (download_under_wifi?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are left out, so an empty item prints "UpdateConfigItem{}".
        if (config_code != null) result += """config_code=$config_code"""
        if (type != null) result += """type=$type"""
        if (version != null) result += """version=$version"""
        if (url != null) result += """url=$url"""
        if (download_under_wifi != null) result += """download_under_wifi=$download_under_wifi"""
        return result.joinToString(prefix = "UpdateConfigItem{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * Message uses this adapter to encode; LENGTH_DELIMITED is how a nested message is written
         * on the wire.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<ConfigItem> = object : ProtoAdapter<ConfigItem>(
            FieldEncoding.LENGTH_DELIMITED,
            ConfigItem::class.java
        ) {
            // This must match encode byte for byte; Wire's sized-with-tag helpers count a null
            // field as 0 bytes.
            override fun encodedSize(value: ConfigItem): Int {
                var size = value.unknownFields().size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code)
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.type)
                size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.version)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.url)
                size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.download_under_wifi)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ConfigItem) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.type)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url)
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.download_under_wifi)
                // The unknown bytes are written last, after the known tags.
                writer.writeBytes(value.unknownFields())
            }

            override fun decode(reader: ProtoReader): ConfigItem {
                var config_code: String? = null
                var type: Int? = null
                var version: Int? = null
                var url: String? = null
                var download_under_wifi: Int? = null
                // forEachTag reads to the end and returns the bytes that readUnknownField
                // collected; when a tag repeats, its last value wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> type = ProtoAdapter.INT32.decode(reader)
                        3 -> version = ProtoAdapter.INT32.decode(reader)
                        4 -> url = ProtoAdapter.STRING.decode(reader)
                        5 -> download_under_wifi = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField()
                    }
                }
                // A field absent from the input stays null.
                return ConfigItem(config_code, type, version, url, download_under_wifi, unknownFields)
            }
        }
    }
}
