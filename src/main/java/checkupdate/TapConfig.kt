/*
 * Defines the plugin config's manifest as a Wire protobuf message, together with its adapter. Only
 * fields 1–4 (artifact, version, plugins, info) go on the wire. flag and state never leave the
 * device: decode always gives false and 0, and copy is the way to set them. equals compares all
 * six fields and the unknown bytes, while the hash uses only the four wire fields.
 */
package checkupdate

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * The manifest (TapManifest) of an unpacked plugin config: its artifact, version, plugin files and
 * extra info. flag and state are kept on the device only: whether the plugin paths were resolved,
 * and 0 ready, 1 no data, 2 not published.
 */
class TapConfig(
    val artifactId: String? = null,
    val artifactVersion: Int? = null,
    val pluginList: List<PluginInfo> = emptyList(),
    val extInfo: String? = null,
    val flag: Boolean = false,
    val state: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<TapConfig, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder exists; copy is the way to derive a changed value.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Passes unknownFields through, so a copy re-encodes with the same extra bytes; this is how
     * flag and state get set after decoding.
     */
    fun copy(
        artifactId: String? = this.artifactId,
        artifactVersion: Int? = this.artifactVersion,
        pluginList: List<PluginInfo> = this.pluginList,
        extInfo: String? = this.extInfo,
        flag: Boolean = this.flag,
        state: Int = this.state
    ): TapConfig = TapConfig(artifactId, artifactVersion, pluginList, extInfo, flag, state, unknownFields())

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TapConfig) return false
        // Because flag and state take part, a freshly decoded manifest is not equal to its copy
        // with flag = true.
        return unknownFields() == other.unknownFields() && artifactId == other.artifactId &&
            artifactVersion == other.artifactVersion && pluginList == other.pluginList &&
            extInfo == other.extInfo && flag == other.flag && state == other.state
    }

    /**
     * The value is cached in Message's hashCode field. Leaving out flag and state is consistent
     * with equals, since equal objects still hash alike.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = (artifactId?.hashCode() ?: 0)
            result = result * 37 + (artifactVersion?.hashCode() ?: 0)
            result = result * 37 + pluginList.hashCode()
            result = result * 37 + (extInfo?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String =
        "TapConfig{artifactId=$artifactId, artifactVersion=$artifactVersion, pluginList=$pluginList, extInfo=$extInfo, flag=$flag, state=$state}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TapConfig> = object : ProtoAdapter<TapConfig>(
            FieldEncoding.LENGTH_DELIMITED,
            TapConfig::class.java
        ) {
            // flag and state add no bytes, since they are not encoded.
            override fun encodedSize(value: TapConfig): Int =
                ProtoAdapter.STRING.encodedSizeWithTag(1, value.artifactId) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.artifactVersion) +
                    PluginInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.pluginList) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.extInfo) +
                    value.unknownFields().size

            override fun encode(writer: ProtoWriter, value: TapConfig) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.artifactId)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.artifactVersion)
                // asRepeated writes each plugin as its own field-3 entry, and an empty list writes
                // nothing.
                PluginInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.pluginList)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.extInfo)
                writer.writeBytes(value.unknownFields())
            }

            override fun decode(reader: ProtoReader): TapConfig {
                var artifactId: String? = null
                var artifactVersion: Int? = null
                val pluginList = mutableListOf<PluginInfo>()
                var extInfo: String? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> artifactId = ProtoAdapter.STRING.decode(reader)
                        2 -> artifactVersion = ProtoAdapter.INT32.decode(reader)
                        // Each field-3 entry appends one plugin, so the list keeps the order of
                        // the wire.
                        3 -> pluginList.add(PluginInfo.ADAPTER.decode(reader))
                        4 -> extInfo = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField()
                    }
                }
                // flag and state fall back to false and 0.
                return TapConfig(artifactId, artifactVersion, pluginList, extInfo, unknownFields = unknownFields)
            }
        }
    }
}
