/*
 * Wire protobuf response holding an optional int32 error_code (tag 1), a repeated list of
 * ConfigItem (tag 2), an optional product_id (tag 3) and an optional int32 product_max_version
 * (tag 4). Its companion ADAPTER turns it into bytes and back. encodedSize and encode visit the
 * fields in tag order and then append retained unknown bytes, while decode gathers fields until
 * the message ends. An absent scalar stays null rather than taking a default, so a missing
 * error_code can be told apart from one sent as 0.
 */
package checkupdate

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter

class CheckUpdateConfigResponse(
    val error_code: Int? = null,
    val item_list: List<ConfigItem> = emptyList(),
    val product_id: String? = null,
    val product_max_version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * No builder exists, so copy is used to derive a changed response.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        error_code: Int? = this.error_code,
        item_list: List<ConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        product_max_version: Int? = this.product_max_version,
        unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigResponse =
        CheckUpdateConfigResponse(error_code, item_list, product_id, product_max_version, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigResponse) return false
        // Retained unknown bytes take part in equality, so two responses with the same known
        // fields but different unknown bytes are unequal. hashCode leaves those bytes out, which
        // still keeps equal objects hashing alike.
        return unknownFields() == other.unknownFields()
                && error_code == other.error_code
                && item_list == other.item_list
                && product_id == other.product_id
                && product_max_version == other.product_max_version
    }

    override fun hashCode(): Int {
        // For a response with error_code 2 and everything else empty: 0*37+2 = 2, then 2*37+1 for
        // the empty list = 75, then 75*37 = 2775, then 2775*37 = 102675. Once the value is nonzero
        // it is cached in the Message field.
        var result = hashCode
        if (result == 0) {
            result = result * 37 + (error_code?.hashCode() ?: 0)
            result = result * 37 + item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (product_max_version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null scalars and an empty item_list are skipped, so the response in the example above
        // prints CheckUpdateConfigResponse{error_code=2}.
        if (error_code != null) result += """error_code=$error_code"""
        if (item_list.isNotEmpty()) result += """item_list=$item_list"""
        if (product_id != null) result += """product_id=$product_id"""
        if (product_max_version != null) result += """product_max_version=$product_max_version"""
        return result.joinToString(prefix = "CheckUpdateConfigResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> = object : ProtoAdapter<CheckUpdateConfigResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            Companion::class.java
        ) {
            override fun encodedSize(value: CheckUpdateConfigResponse): Int {
                var size = value.unknownFields().size
                // A null error_code or product_max_version adds 0 bytes, which matches encode
                // writing nothing for them.
                size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.error_code)
                size += ConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.product_id)
                size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.product_max_version)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.error_code)
                // Each ConfigItem is written as its own tag-2 field in list order. Decode
                // appends them back in that same order.
                ConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.product_id)
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.product_max_version)
                writer.writeBytes(value.unknownFields())
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                var error_code: Int? = null
                val item_list = mutableListOf<ConfigItem>()
                var product_id: String? = null
                var product_max_version: Int? = null
                // Each tag-2 field adds one more ConfigItem to the list. For tags 1, 3 and 4, a
                // repeated occurrence overwrites the earlier value. Tags outside 1–4 are kept by
                // readUnknownField, and encode re-emits them after the known fields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> error_code = ProtoAdapter.INT32.decode(reader)
                        2 -> item_list.add(ConfigItem.ADAPTER.decode(reader))
                        3 -> product_id = ProtoAdapter.STRING.decode(reader)
                        4 -> product_max_version = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField()
                    }
                }
                return CheckUpdateConfigResponse(
                    error_code = error_code,
                    item_list = item_list,
                    product_id = product_id,
                    product_max_version = product_max_version,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
