/*
 * Carries a configuration update request: ConfigItem entries, a product id, a SystemCondition and
 * a map of string custom parameters. ADAPTER converts it to and from a tagged binary form. The map
 * goes through a pair adapter built once from the string adapter, and tags 1 to 4 are shared by
 * sizing, writing and reading. Unlike the other fields, custom_params has no default, so every
 * caller must pass a map, even an empty one. Bytes under unrecognised tags are kept in
 * unknownFields and take part in equals.
 */
package app.dbutil

import com.heytap.nearx.protobuff.wire.a_2
import com.heytap.nearx.protobuff.wire.c_2
import okio.ByteString

class CheckUpdateConfigRequest(
        val item_list: List<ConfigItem> = emptyList(),
        val product_id: String? = null,
        val system_condition: SystemCondition? = null,
        val custom_params: Map<String, String>,
        unknownFields: ByteString = ByteString.EMPTY) : a_2<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * Equality covers every field plus unknownFields. Map equality ignores entry order, so maps
     * holding the same pairs compare equal.
     */
    override fun equals(other: Any?): Boolean = if (other === this) true
    else if (other !is CheckUpdateConfigRequest) false
    else unknownFields() == other.unknownFields() && item_list == other.item_list && product_id == other.product_id &&
            system_condition == other.system_condition &&
            custom_params == other.custom_params

    /**
     * The hash is cached in the inherited hashCode field, with 0 meaning not yet computed.
     * item_list seeds it, and each later field is folded in after multiplying by 37. unknownFields
     * is not included.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = item_list.hashCode();
            result = result * 37 + if (product_id != null) product_id.hashCode() else 0
            result = result * 37 + if (system_condition != null) system_condition.hashCode() else 0
            result = result * 37 + custom_params.hashCode();
            hashCode = result
        }
        return result
    }

    /**
     * An empty list and an empty map are skipped just like null fields. So a request whose only
     * value is an empty custom_params prints as CheckUpdateConfigRequest{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (item_list.isNotEmpty()) result += "item_list=$item_list"
        if (product_id != null) result += "product_id=$product_id"
        if (system_condition != null) result += "system_condition=$system_condition"
        if (custom_params.isNotEmpty()) result += "custom_params=$custom_params"
        return result.joinToString(prefix = "CheckUpdateConfigRequest{", separator = ", ", postfix = "}")

    }

    /**
     * Always throws; derive a changed request with copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * The defaults repeat the current values, so passing only custom_params swaps the map and
     * keeps everything else, including unknownFields.
     */
    fun copy(
            item_list: List<ConfigItem> = this.item_list,
            product_id: String? = this.product_id,
            system_condition: SystemCondition? = this.system_condition,
            custom_params: Map<String, String> = this.custom_params,
            unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigRequest =
            CheckUpdateConfigRequest(item_list, product_id, system_condition, custom_params, unknownFields)

    companion object {

        @JvmField
        val ADAPTER: c_2<CheckUpdateConfigRequest> = object : c_2<CheckUpdateConfigRequest>(
                i7.a_2.LENGTH_DELIMITED,
                Companion::class.java
        ) {
            // Built once in init and shared by h, d and b, so the map is sized, written and read
            // with the same key and value handling.
            private val customParamsAdapter: c_2.i_2<String, String>

            init {
                val stringAdapter = c_2.i
                customParamsAdapter = c_2.i_2(stringAdapter, stringAdapter)
            }

            // This must count exactly the fields d emits. The map contributes through
            // customParamsAdapter under tag 4, and unknownFields adds its raw byte size.
            override fun h(value: CheckUpdateConfigRequest): Int =
                    ConfigItem.ADAPTER.a().i(1, value.item_list) +
                            i.i(2, value.product_id) +
                            SystemCondition.ADAPTER.i(3, value.system_condition) +
                            customParamsAdapter.i(4, value.custom_params) +
                            value.unknownFields().size

            // Fields are written in tag order 1 to 4, and unknownFields is passed to the writer
            // last. Each .run discards the previous result, so the chain only sets the order.
            override fun d(writer: i7.d_2, value: CheckUpdateConfigRequest) =
                    ConfigItem.ADAPTER.a().g(writer, 1, value.item_list)
                            .run {
                                c_2.i.g(writer, 2, value.product_id)
                            }
                            .run {
                                SystemCondition.ADAPTER.g(writer, 3, value.system_condition)
                            }
                            .run {
                                customParamsAdapter.g(writer, 4, value.custom_params)
                            }
                            .run {
                                writer.c(value.unknownFields())

                            }


            // Each tag 1 occurrence appends an item, keeping stream order. Every tag 4 occurrence
            // is merged with putAll, so a later entry with the same key replaces the earlier
            // value. A later tag 2 or 3 overwrites the earlier one. Other tags go to
            // readUnknownField, and what forEachTag returns is kept as unknownFields.
            override fun b(reader: i7.c_2): CheckUpdateConfigRequest {
                val item_list = mutableListOf<ConfigItem>()
                var product_id: String? = null
                var system_condition: SystemCondition? = null
                val custom_params = mutableMapOf<String, String>()

                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> item_list.add(ConfigItem.ADAPTER.b(reader))
                        2 -> product_id = i.b(reader)
                        3 -> system_condition = SystemCondition.ADAPTER.b(reader)
                        4 -> custom_params.putAll(customParamsAdapter.b(reader))

                        else -> reader.readUnknownField()
                    }
                }

                return CheckUpdateConfigRequest(
                        item_list = item_list,
                        product_id = product_id,

                        unknownFields = unknownFields,
                        system_condition = system_condition,
                        custom_params = custom_params
                )
            }
        }

    }
}
