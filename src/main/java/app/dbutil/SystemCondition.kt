/*
 * Defines an immutable protobuf message of eleven optional app and device attributes, together
 * with a Wire ProtoAdapter that writes, reads and sizes it. encode and encodedSize walk the same
 * tag-to-field table, 1 through 11, so the size reported matches the bytes written. decode reads
 * that table back and keeps every other tag as raw unknown-field bytes, which encode appends again
 * after the known fields. equals compares those bytes as well, while hashCode leaves them out.
 * Changed instances come only from copy, because newBuilder throws.
 */
package app.dbutil

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString
import checkupdate.forEachTag
import checkupdate.readUnknownField
import java.util.ArrayList

/**
 * Every field defaults to null. A null field is skipped by encodeWithTag, adds zero to encodedSize
 * and is left out of toString, so an unset field and a missing tag look the same after a round
 * trip.
 */
class SystemCondition(
    val package_name: String? = null,

    val version_code: Int? = null,

    val build_number: String? = null,

    val channel_id: String? = null,

    val platform_brand: String? = null,

    val platform_os_version: String? = null,

    val platform_android_version: Int? = null,

    val model: String? = null,

    val region_code: String? = null,

    val adg_model: Int? = null,

    val preview: Int? = null,

    unknownFields: ByteString = ByteString.EMPTY
): Message<SystemCondition, Nothing>(ADAPTER, unknownFields) {

    companion object {

        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> =
            object : ProtoAdapter<SystemCondition>(FieldEncoding.LENGTH_DELIMITED, SystemCondition.Companion::class.java) {
                // Known fields are written in tag order, then the unknown-field bytes kept by
                // decode are appended unchanged. A message decoded from a sender with extra tags
                // therefore re-encodes without losing them.
                override fun encode(writer: ProtoWriter, value: SystemCondition) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.package_name)
                    ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version_code)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.build_number)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.channel_id)
                    ProtoAdapter.STRING.encodeWithTag(writer, 5, value.platform_brand)
                    ProtoAdapter.STRING.encodeWithTag(writer, 6, value.platform_os_version)
                    ProtoAdapter.INT32.encodeWithTag(writer, 7, value.platform_android_version)
                    ProtoAdapter.STRING.encodeWithTag(writer, 8, value.model)
                    ProtoAdapter.STRING.encodeWithTag(writer, 9, value.region_code)
                    ProtoAdapter.INT32.encodeWithTag(writer, 10, value.adg_model)
                    ProtoAdapter.INT32.encodeWithTag(writer, 11, value.preview)
                    writer.writeBytes(value.unknownFields())
                }

                // Every local starts at null, so a tag absent from the input stays null. A tag
                // seen twice keeps its later value, because each branch only reassigns.
                override fun decode(reader: ProtoReader): SystemCondition {
                    var package_name: String? = null
                    var version_code: Int? = null
                    var build_number: String? = null
                    var channel_id: String? = null
                    var platform_brand: String? = null
                    var platform_os_version: String? = null
                    var platform_android_version: Int? = null
                    var model: String? = null
                    var region_code: String? = null
                    var adg_model: Int? = null
                    var preview: Int? = null
                    // forEachTag runs the lambda once per tag, and its result becomes the
                    // unknown-field bytes given to the constructor. Any tag outside 1 through 11
                    // goes to readUnknownField.
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> package_name = ProtoAdapter.STRING.decode(reader)
                            2 -> version_code = ProtoAdapter.INT32.decode(reader)
                            3 -> build_number = ProtoAdapter.STRING.decode(reader)
                            4 -> channel_id = ProtoAdapter.STRING.decode(reader)
                            5 -> platform_brand = ProtoAdapter.STRING.decode(reader)
                            6 -> platform_os_version = ProtoAdapter.STRING.decode(reader)
                            7 -> platform_android_version = ProtoAdapter.INT32.decode(reader)
                            8 -> model = ProtoAdapter.STRING.decode(reader)
                            9 -> region_code = ProtoAdapter.STRING.decode(reader)
                            10 -> adg_model = ProtoAdapter.INT32.decode(reader)
                            11 -> preview = ProtoAdapter.INT32.decode(reader)
                            else -> reader.readUnknownField()
                        }
                    }
                    // Named arguments tie each local to its property, so reordering the
                    // constructor parameters cannot silently swap values here.
                    return SystemCondition(
                        package_name = package_name,
                        version_code = version_code,
                        build_number = build_number,
                        channel_id = channel_id,
                        platform_brand = platform_brand,
                        platform_os_version = platform_os_version,
                        platform_android_version = platform_android_version,
                        model = model,
                        region_code = region_code,
                        adg_model = adg_model,
                        preview = preview,
                        unknownFields = unknownFields
                    )
                }

                // This must mirror encode tag for tag, or the reported size will differ from the
                // bytes written. For example, with only version_code = 5 set, the result is 1 key
                // byte plus 1 varint byte = 2, and with package_name "ab" added it is 2 + (1 key +
                // 1 length + 2 bytes) = 6, plus any unknown bytes.
                override fun encodedSize(value: SystemCondition): Int {
                    var encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(1, value.package_name)
                    encodedSizeWithTag += ProtoAdapter.INT32.encodedSizeWithTag(2, value.version_code)
                    encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(3, value.build_number)
                    encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(4, value.channel_id)
                    encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(5, value.platform_brand)
                    encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(6, value.platform_os_version)
                    encodedSizeWithTag += ProtoAdapter.INT32.encodedSizeWithTag(7, value.platform_android_version)
                    encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(8, value.model)
                    encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(9, value.region_code)
                    encodedSizeWithTag += ProtoAdapter.INT32.encodedSizeWithTag(10, value.adg_model)
                    encodedSizeWithTag += ProtoAdapter.INT32.encodedSizeWithTag(11, value.preview)
                    // The raw byte count of unknownFields matches the writeBytes call at the end
                    // of encode.
                    return encodedSizeWithTag + value.unknownFields().size
                }
            }
    }

    /**
     * The builder type is Nothing, so no builder exists and this throws AssertionError; use copy
     * to derive a changed instance.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SystemCondition) return false
        // Unknown-field bytes take part in equality, so two messages with identical known fields
        // but different extra tags are not equal. They still share a hash code, since hashCode
        // ignores those bytes.
        return unknownFields() == other.unknownFields() &&
            package_name == other.package_name &&
            version_code == other.version_code &&
            build_number == other.build_number &&
            channel_id == other.channel_id &&
            platform_brand == other.platform_brand &&
            platform_os_version == other.platform_os_version &&
            platform_android_version == other.platform_android_version &&
            model == other.model &&
            region_code == other.region_code &&
            adg_model == other.adg_model &&
            preview == other.preview
    }

    // Computed once and cached in the message's hashCode field; unknown fields are not part of it.
    override fun hashCode(): Int {
        // A computed hash of exactly 0 looks the same as not yet computed, so such a message
        // recomputes it on every call. The value stays correct because the fields never change.
        var result = hashCode
        if (result == 0) {
            // Kotlin's hashCode on a nullable value gives 0 for null, so unset fields still pass
            // through the 37-multiplier chain. With package_name null and version_code 5, result
            // is 0*37+5 = 5, then 5*37+0 = 185 if build_number is null.
            result = package_name.hashCode()
            result = result * 37 + version_code.hashCode()
            result = result * 37 + build_number.hashCode()
            result = result * 37 + channel_id.hashCode()
            result = result * 37 + platform_brand.hashCode()
            result = result * 37 + platform_os_version.hashCode()
            result = result * 37 + platform_android_version.hashCode()
            result = result * 37 + model.hashCode()
            result = result * 37 + region_code.hashCode()
            result = result * 37 + adg_model.hashCode()
            result = result * 37 + preview.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * Only non-null fields are listed, in tag order, and values are printed as-is. An all-null
     * message prints SystemCondition{}, and unknown fields never appear.
     */
    override fun toString(): String {
        val elements = ArrayList<String>()
        if (package_name != null) elements += "package_name=$package_name"
        if (version_code != null) elements += "version_code=$version_code"
        if (build_number != null) elements += "build_number=$build_number"
        if (channel_id != null) elements += "channel_id=$channel_id"
        if (platform_brand != null) elements += "platform_brand=$platform_brand"
        if (platform_os_version != null) elements += "platform_os_version=$platform_os_version"
        if (platform_android_version != null) elements += "platform_android_version=$platform_android_version"
        if (model != null) elements += "model=$model"
        if (region_code != null) elements += "region_code=$region_code"
        if (adg_model != null) elements += "adg_model=$adg_model"
        if (preview != null) elements += "preview=$preview"
        return elements.joinToString(
            separator = ", ",
            prefix = "SystemCondition{",
            postfix = "}"
        )
    }

    /**
     * Each parameter defaults to the current value, so copy(preview = 1) replaces one field and
     * keeps the rest, including the unknown-field bytes, in a new instance.
     */
    fun copy(
        package_name: String? = this.package_name,
        version_code: Int? = this.version_code,
        build_number: String? = this.build_number,
        channel_id: String? = this.channel_id,
        platform_brand: String? = this.platform_brand,
        platform_os_version: String? = this.platform_os_version,
        platform_android_version: Int? = this.platform_android_version,
        model: String? = this.model,
        region_code: String? = this.region_code,
        adg_model: Int? = this.adg_model,
        preview: Int? = this.preview,
        unknownFields: ByteString = this.unknownFields()
    ): SystemCondition = SystemCondition(
        package_name, version_code, build_number, channel_id, platform_brand, platform_os_version,
        platform_android_version, model, region_code, adg_model, preview, unknownFields
    )
}
