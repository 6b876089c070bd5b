/*
 * Wire protobuf request carrying a repeated list of CheckUpdateConfigItem (tag 1), an optional
 * product_id string (tag 2), an optional SystemCondition (tag 3) and a string-to-string map (tag
 * 4). The companion ADAPTER serializes each item through CheckUpdateConfigItem.ADAPTER and each
 * map entry through one shared map adapter. It writes the fields in tag order, followed by any
 * unknown bytes kept from decoding. Unlike the other fields, custom_params has no default, so
 * every caller must pass a map, which may be empty.
 */
package checkupdate

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import app.dbutil.SystemCondition
import okio.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter

class CheckUpdateConfigRequest(
    val item_list: List<CheckUpdateConfigItem> = emptyList(),
    val product_id: String? = null,
    val system_condition: SystemCondition? = null,
    val custom_params: Map<String, String>,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
        item_list: List<CheckUpdateConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        system_condition: SystemCondition? = this.system_condition,
        custom_params: Map<String, String> = this.custom_params,
        unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigRequest =
        CheckUpdateConfigRequest(item_list, product_id, system_condition, custom_params, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        // Lists compare by element order and maps by content alone, so the order of items in
        // item_list matters for equality but the key order in custom_params does not.
        return unknownFields() == other.unknownFields()
                && item_list == other.item_list
                && product_id == other.product_id
                && system_condition == other.system_condition
                && custom_params == other.custom_params
    }

    override fun hashCode(): Int {
        // The list and map hashes are built from their elements, so each item's own hashCode feeds
        // into this one. For a request with everything empty, the empty list hashes to 1 and the
        // empty map to 0. That gives 1, then 37, then 1369, then 50653, which is cached.
        var result = hashCode
        if (result == 0) {
            result = result * 37 + item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (system_condition?.hashCode() ?: 0)
            result = result * 37 + custom_params.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list or map is skipped just like a null field, so a request with only
        // product_id "p" prints CheckUpdateConfigRequest{product_id=p}.
        if (item_list.isNotEmpty()) result += """item_list=$item_list"""
        if (product_id != null) result += """product_id=$product_id"""
        if (system_condition != null) result += """system_condition=$system_condition"""
        if (custom_params.isNotEmpty()) result += """custom_params=$custom_params"""
        return result.joinToString(prefix = "CheckUpdateConfigRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = object : ProtoAdapter<CheckUpdateConfigRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            Companion::class.java
        ) {
            // Built once per adapter and reused by encodedSize, encode and decode. Each map entry
            // goes on the wire as its own tag-4 entry, with the key at field 1 and the value at
            // field 2.
            private val custom_paramsAdapter: ProtoAdapter<Map<String, String>> = ProtoAdapter.newMapAdapter(
                ProtoAdapter.STRING, ProtoAdapter.STRING)

            override fun encodedSize(value: CheckUpdateConfigRequest): Int {
                var size = value.unknownFields().size
                // asRepeated sizes every item as a separate tag-1 field, each with its own tag and
                // length prefix. An empty list adds 0.
                size += CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.item_list)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.product_id)
                size += SystemCondition.ADAPTER.encodedSizeWithTag(3, value.system_condition)
                size += custom_paramsAdapter.encodedSizeWithTag(4, value.custom_params)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.item_list)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.product_id)
                SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.system_condition)
                custom_paramsAdapter.encodeWithTag(writer, 4, value.custom_params)
                writer.writeBytes(value.unknownFields())
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                var system_condition: SystemCondition? = null
                val item_list = mutableListOf<CheckUpdateConfigItem>()
                var product_id: String? = null
                val custom_params = mutableMapOf<String, String>()
                // Tag 1 appends, so item order follows the wire. Each tag-4 occurrence carries one
                // entry, and putAll lets a later entry replace an earlier one with the same key.
                // For tags 2 and 3, the last value seen wins. Tags outside 1–4 are kept by
                // readUnknownField and returned here.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> item_list.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                        2 -> product_id = ProtoAdapter.STRING.decode(reader)
                        3 -> system_condition = SystemCondition.ADAPTER.decode(reader)
                        4 -> custom_params.putAll(custom_paramsAdapter.decode(reader))
                        else -> reader.readUnknownField()
                    }
                }
                return CheckUpdateConfigRequest(
                    item_list = item_list,
                    product_id = product_id,
                    system_condition = system_condition,
                    custom_params = custom_params,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
