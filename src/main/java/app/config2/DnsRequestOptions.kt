package app.config2

/**
 * The secondary constructor sets enabled false and tags, prefix and suffix null. Mode becomes 1
 * only when 1 is passed, else 0. For example, mask 0x44 drops name and domain.
 */
class DnsRequestOptions(
    val enabled: Boolean,

    val tags: Array<String>?,

    val name: String?,

    val aliases: Array<String>?,

    val prefix: String?,

    val suffix: String?,

    val domain: String?,

    val fallback: String?,

    var mode: Int
) {

    /** A query by where clause, its arguments, order and row limit. */
    constructor(
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOrder: String? = null,
        limit: String? = null
    ) : this(selection, selectionArgs, sortOrder, limit, 0, 0)

    /**
     * Bits 4, 8, 0x40 and 0x80 of [mask] drop [name], [aliases], [domain] and [fallback].
     */
    constructor(
        name: String?,
        aliases: Array<String>?,
        domain: String?,
        fallback: String?,
        mask: Int,
        mode: Int
    ) : this(
        false,
        null,
        if ((mask and 4) != 0) null else name,
        if ((mask and 8) != 0) null else aliases,
        null,
        null,
        if ((mask and 0x40) != 0) null else domain,
        if ((mask and 0x80) != 0) null else fallback,
        if (mode != 1) 0 else 1
    )
}
