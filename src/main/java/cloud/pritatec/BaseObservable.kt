/*
 * Runs a named config query against a provider fetched once from the CloudConfigCtrl, then hands
 * the rows to a QueryResultAdapter. executeQuery picks its path by the provider's runtime type,
 * and only the LogPrinter path looks up a converter through findConverter and converts each row.
 * findConverter walks the controller's interceptors and, on the first query of this instance only,
 * rewrites the request params in place through mergeParams. Any failure, including a missing
 * converter, is logged and turned into an adapter call with an empty list.
 */
package cloud.pritatec

import app.cloud.area.CloudConfigCtrl
import app.dbutil.ConfigEntity
import app.dbutil.RequestParams
import cloud.torranor.Converter
import cloud.torranor.Transformer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * ConfigItem 一个请求queryName Type 对应T
 */
open class BaseObservable<T>(val config: CloudConfigCtrl, val queryName: String) {
    val logTag: String = "Observable[$queryName]"
    /**
     * Set after the first converter has rewritten the params, so later queries on this instance
     * keep their params unchanged.
     */
    private val converterLogged = AtomicBoolean(false)
    private val entityProvider = config.getProvider(queryName,0, false)

    //合并
    fun mergeParams(converter: Any?, params: MutableMap<String, String>?) {
        // Only a non-null, non-empty map passed with a Transformer is changed, and it is changed
        // in place, so the caller's RequestParams sees the transformed entries.
        if (params != null) {
            if (params.isNotEmpty()) {
                if (converter is Transformer<*, *>) {
                    val map =
                        ((converter as Transformer<Any, Map<String, String>>).transform(params))
                    // Clearing first means any key missing from the transform result is dropped,
                    // not kept.
                    params.clear()
                    params.putAll(map)
                }
            }
        }
    }

    //返回转换器        ConfigEntity to targetType
    private fun findConverter(queryParams: RequestParams): Converter {
        val bundle = queryParams.params
        val extraParams = queryParams.extraParams
        var tempInterceptor: Converter?
        val target = config
        // The converter is chosen for the last type in types.
        val targetType = queryParams.types.last()
        val list = target.interceptors
        // search starts after the first null entry
        val start = list!!.indexOfFirst { it == null } + 1
        // check params logged
        run {
            // Example: interceptors [a, null, b, c] give start 2, so only b and c are tried; with
            // no null entry indexOfFirst returns -1 and start is 0.
            var j = start
            val size = list.size
            if (j < size) {
                do {
                    val i = j++
                    tempInterceptor = list[i].converterFor(target, targetType)
                    if (tempInterceptor != null) {
                        if (!bundle.isNullOrEmpty() || !extraParams.isNullOrEmpty()) {
                            //1st transform params if such interceptor needed
                            if (converterLogged.get().not()) {
                                mergeParams(tempInterceptor, bundle)
                                mergeParams(tempInterceptor, extraParams)
                                converterLogged.set(true)
                            }
                        }
                        // The first entry that returns a converter wins, and later entries are
                        // never asked.
                        return tempInterceptor!!
                    }
                } while (j < size)
            }
        }
        // Reached only when no entry from start onward gave a converter; the message lists the
        // class name of each entry tried.
        val builder = StringBuilder("Could not locate converter from ")
        builder.append(ConfigEntity::class.java)
        builder.append(" to ")
        builder.append(targetType)
        builder.append(".\n")
        builder.append("  Tried:")
        run {
            var j = start
            val size = list.size
            while (j < size) {
                builder.append("\n   * ")
                builder.append(list[j].javaClass.name)
                j++
            }
        }
        throw IllegalArgumentException(builder.toString())
    }

    //query entities by the provider type
    fun <R> executeQuery(queryParams: RequestParams, adapter: QueryResultAdapter): R? {
        return try {
            // Starts empty, so a provider of none of the three types below still reaches the
            // adapter with an empty list.
            var sourceMap: List<Any?>? = emptyList()
            val provider = entityProvider
            when (provider) {
                is LogPrinter -> {
                    val converter = findConverter(queryParams)
                    sourceMap = provider.invoke(queryParams).filterNotNull().map {
                        // Null rows are dropped first, and a row whose conversion returns null is
                        // kept unconverted.
                        val converted =  converter?.convert(it)
                        converted ?: it
                    }
                }
                is ConfigBundle -> {
                    sourceMap = provider.invoke(queryParams)
                }
                is ConfigFile -> {
                    sourceMap = provider.invoke(queryParams)
                }
            }
            config.logger.debug(
                "Query[$queryName]",
                "\n$queryParams, \nEntityProvider：${provider::class.java.simpleName}, \nQueryResult：$sourceMap"
            )
            adapter.adapt<T, R>(queryParams, sourceMap as List<T>)
        } catch (e: Exception) {
            config.logger.error(
                "Query[$queryName]",
                "query entities failed , reason is $e"
            )
            // The exception thrown by findConverter also ends here, so the adapter's own fallback
            // decides the result.
            adapter.adapt<Any?, R>(queryParams, emptyList())
        }
    }

    open fun <R> query(queryParams : RequestParams , adapter: QueryResultAdapter):R {
        // The base version runs the query at once, on the calling thread.
        return executeQuery(queryParams,adapter) as R
    }

}
