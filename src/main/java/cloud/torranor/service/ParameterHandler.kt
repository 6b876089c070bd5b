package cloud.torranor.service

import checkupdate.QueryParams

/**
 * Puts one argument of a config service call into the query: by field name into the exact or the
 * LIKE map, or as the default value.
 */
abstract class ParameterHandler<T> {
    abstract fun handle(params: QueryParams, value: T?)

    class Query<T>(private val name: String, private val like: Boolean) : ParameterHandler<T>() {
        override fun handle(params: QueryParams, value: T?) {
            if (value == null) return
            if (like) params.queryLike[name] = value.toString() else params.queryMap[name] = value.toString()
        }
    }

    class QueryMap<T>(private val like: Boolean) : ParameterHandler<T>() {
        override fun handle(params: QueryParams, value: T?) {
            (value as? Map<*, *>)?.forEach { (k, v) ->
                if (k != null && v != null) {
                    if (like) params.queryLike[k.toString()] = v.toString() else params.queryMap[k.toString()] = v.toString()
                }
            }
        }
    }

    class Default<T> : ParameterHandler<T>() {
        override fun handle(params: QueryParams, value: T?) {
            params.defaultValue = value
        }
    }
}
