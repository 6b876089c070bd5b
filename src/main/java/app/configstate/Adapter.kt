/*
 * Defines the hook that turns a query's provider rows into the value handed back to the caller.
 * The default implementation substitutes the query's default value when there are no rows, then
 * returns either the whole list or only its first element, depending on the second entry of
 * entityType.
 */
package app.configstate

import checkupdate.QueryParams

interface Adapter {
    /**
     * 需要返回调用方的实体
     */
    fun <ResultT, ReturnT> adapt(queryParams: QueryParams, list: List<ResultT>?): ReturnT


    companion object {
        val DEFAULT: Adapter = object : Adapter {
            @Suppress("UNCHECKED_CAST")
            override fun <ResultT, ReturnT> adapt(queryParams: QueryParams, list: List<ResultT>?): ReturnT {
                var value: List<ResultT>? = list
                // With no provider rows, queryParams.defaultValue is used instead, wrapped in a list when
                // it is a single object. Null stays null.
                if (list.isNullOrEmpty()) {
                    value = when (queryParams.defaultValue) {
                        is List<*> -> queryParams.defaultValue as List<ResultT>
                        is Any     -> listOf(queryParams.defaultValue as ResultT)
                        else       -> null

                    }

                }
                // When entityType[1] is List, the caller gets the whole list: rows [a, b] return
                // [a, b].
                if (List::class.java == queryParams.entityType[1]) {
                    return value as ReturnT
                }

                // Otherwise only the first element is returned, so rows [a, b] give a, and a null
                // or empty list gives null.
                return (if (value == null || value.isEmpty()) null else value[0]) as ReturnT
            }
        }

    }
}
