/*
 * Callers set the optional SELECT parts as plain fields, and create() hands them all to
 * SupportSQLiteQueryBuilder. create() reads the fields anew on each call, so one builder can make
 * several queries.
 */
package sqlite

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder

/**
 * Builds a query on [table] from its parts; what is left null is left out.
 */
class QueryBuilder(private val table: String) {
    @JvmField
    var distinct = false

    @JvmField
    var columns: Array<String>? = null

    @JvmField
    var selection: String? = null

    @JvmField
    var selectionArgs: Array<String>? = null

    @JvmField
    var groupBy: String? = null

    @JvmField
    var having: String? = null

    @JvmField
    var orderBy: String? = null

    /**
     * This field is set only through limit(); null means the query has no LIMIT clause.
     */
    private var limit: String? = null

    fun limit(limit: String?) {
        this.limit = limit
    }

    fun create(): SupportSQLiteQuery {
        val builder = SupportSQLiteQueryBuilder.builder(table)
        if (distinct) {
            builder.distinct()
        }
        builder.columns(columns)
        builder.selection(selection, selectionArgs)
        builder.groupBy(groupBy)
        builder.having(having)
        builder.orderBy(orderBy)
        // A null limit is skipped rather than passed on, so the query has no LIMIT.
        limit?.let { builder.limit(it) }
        return builder.create()
    }
}
