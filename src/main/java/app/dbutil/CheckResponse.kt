/*
 * Holds a check response (an error code, a list of ConfigItem2 entries, a product id and a maximum
 * version), and ADAPTER converts it to and from a tagged binary form. Sizing, writing and reading
 * all use the same tag numbers 1 to 4, so changing a number in one override means changing it in
 * the other two. Data under tags it does not recognise is kept in unknownFields. That data takes
 * part in equals, and it is handed to the writer after the known fields.
 */
package app.dbutil

import com.heytap.nearx.protobuff.wire.a_2
import com.heytap.nearx.protobuff.wire.c_2
import okio.ByteString

class CheckResponse(
        val error_code: Int? = null,
        val item_list: List<ConfigItem2> = emptyList(),
        val product_id: String? = null,
        val product_max_version: Int? = null,

        unknownFields: ByteString = ByteString.EMPTY) : a_2<CheckResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * Two responses are equal only when all four fields and the unknownFields bytes match. So a
     * decoded response that kept extra unknown data differs from one built directly with the same
     * fields.
     */
    override fun equals(other: Any?): Boolean = if (other === this) true
    else if (other !is CheckResponse) false
    else unknownFields() == other.unknownFields() && error_code == other.error_code && item_list == other.item_list && product_id == other.product_id && product_max_version == other.product_max_version

    /**
     * The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
     * combination that really hashes to 0 is recomputed on every call. Example: error_code 5, an
     * empty item_list (list hash 1) and both other fields null gives ((5*37+1)*37+0)*37+0 =
     * 254634. unknownFields is left out, which still lets equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = if (error_code != null) error_code.hashCode() else 0;
            result = result * 37 + item_list.hashCode();
            result = result * 37 + if (product_id != null) product_id.hashCode() else 0
            result = result * 37 + if (product_max_version != null) product_max_version.hashCode() else 0

            hashCode = result
        }
        return result
    }

    /**
     * Only non-null fields and a non-empty item_list are listed, so a response with all defaults
     * prints just the prefix and the braces.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (error_code != null) result += "error_code=$error_code"
        if (item_list.isNotEmpty()) result += "item_list=$item_list"
        if (product_id != null) result += "product_id=$product_id"
        if (product_max_version != null) result += "product_max_version=$product_max_version"
        return result.joinToString(prefix = "CheckUpdateConfigResponse{", separator = ", ", postfix = "}")

    }

    /**
     * The call always throws, so changed responses must be made through copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Each argument defaults to the current value, so copy(error_code = 0) keeps the list, the ids
     * and unknownFields and changes only the code.
     */
    fun copy(
            error_code: Int? = this.error_code,
            item_list: List<ConfigItem2> = this.item_list,
            product_id: String? = this.product_id,
            product_max_version: Int? = this.product_max_version,
            unknownFields: ByteString = this.unknownFields()
    ): CheckResponse = CheckResponse(error_code, item_list, product_id, product_max_version, unknownFields)

    companion object {

        @JvmField
        val ADAPTER: c_2<CheckResponse> =
                object : c_2<CheckResponse>(i7.a_2.LENGTH_DELIMITED, Companion::class.java) {

                    // The size is the sum of each field's contribution under its tag plus the raw
                    // byte length of unknownFields. It must count exactly the fields and tags that
                    // d emits.
                    override fun h(value: CheckResponse): Int = e.i(1, value.error_code) +
                            ConfigItem2.ADAPTER.a().i(2, value.item_list) +
                            i.i(3, value.product_id) +
                            e.i(4, value.product_max_version) +
                            value.unknownFields().size

                    // Fields are handed over in tag order 1 to 4, with item_list passed whole
                    // through ConfigItem2.ADAPTER.a(), and unknownFields goes last. Each .run
                    // ignores the previous result, so the chain only fixes the order.
                    override fun d(writer: i7.d_2, value: CheckResponse) =
                            e.g(writer, 1, value.error_code)
                                    .run {
                                        ConfigItem2.ADAPTER.a().g(writer, 2, value.item_list)
                                    }
                                    .run {
                                        i.g(writer, 3, value.product_id)
                                    }
                                    .run {
                                        e.g(writer, 4, value.product_max_version)
                                    }
                                    .run {
                                        writer.c(value.unknownFields())
                                    }

                    // Each tag 2 occurrence appends one ConfigItem2, so the list keeps stream
                    // order. For tags 1, 3 and 4, a later occurrence overwrites an earlier one.
                    // Any other tag goes to readUnknownField, and the value forEachTag returns
                    // becomes unknownFields.
                    override fun b(reader: i7.c_2): CheckResponse {
                        var error_code: Int? = null
                        val item_list = mutableListOf<ConfigItem2>()
                        var product_id: String? = null
                        var product_max_version: Int? = null
                        val unknownFields = reader.forEachTag { tag ->
                            when (tag) {
                                1 -> {
                                    error_code = e.b(reader)

                                }
                                2 -> {
                                    item_list.add(ConfigItem2.ADAPTER.b(reader))
                                }
                                3 -> product_id = i.b(reader)
                                4 -> {
                                    product_max_version = e.b(reader)
                                }

                                else -> reader.readUnknownField()
                            }
                        }

                        return CheckResponse(

                                error_code = error_code,
                                unknownFields = unknownFields,
                                item_list = item_list,
                                product_id = product_id,
                                product_max_version = product_max_version
                        )
                    }
                }
    }
}
