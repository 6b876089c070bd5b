package query

/**
 * What a query asks for: distinct rows or not, its columns, where clause and arguments, grouping,
 * ordering and row limit. Null leaves a part out.
 */
class QueryParams(
    @JvmField val distinct: Boolean = false,
    @JvmField val columns: Array<String>? = null,
    @JvmField val selection: String? = null,
    @JvmField val selectionArgs: Array<String>? = null,
    @JvmField val groupBy: String? = null,
    @JvmField val having: String? = null,
    @JvmField val orderBy: String? = null,
    @JvmField val limit: String? = null
)
