/*
 * Runs a query against the entity's provider and passes the rows to an Adapter. Database providers
 * pass each row through the first converter a configured factory can build; the file providers
 * return their file lists directly; any other provider yields an empty list. Query and LIKE maps
 * are rewritten at most once per instance by a QueryConverter. Any exception during the query is
 * logged, and the adapter is then called with an empty list.
 */
package app.configstate

import cloudconfig.api.Converter
import cloudconfig.api.EntityProvider
import cloudconfig.api.QueryConverter
import app.env.CloudConfig2
import checkupdate.QueryParams
import app.dbutil.CoreEntity
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import app.logger.SdkLogger

internal open class EntityQuery<T : Any>(
    val cloudConfig: CloudConfig2,
    val entityName: String
) {

    val tag = "Observable[$entityName]"

    /**
     * The provider is looked up or created once per instance; the cast throws if it is not an
     * EntityProvider.
     */
    val provider = (CloudConfig2.getOrCreateProvider(cloudConfig, entityName, 0) as EntityProvider<*>)
    /**
     * Set after the query maps are rewritten, so later queries on this instance skip the rewrite.
     */
    private val converted = AtomicBoolean(false)

    @Suppress("UNCHECKED_CAST")
    private fun findConverter(queryParams: QueryParams): Converter<Any, Any> {
        val superClazz: Type = CoreEntity::class.java
        // The conversion target is the last entry of entityType.
        val type: Type = queryParams.entityType.last()

        // 只查找列表中 null 之后的转换器工厂
        val lastSkipCount = (cloudConfig.converters?.indexOf(null) ?: -1) + 1
        val factoryCount = cloudConfig.converters?.size ?: 0
        for (index in lastSkipCount until factoryCount) {
            val converter = cloudConfig.converters?.get(index)?.create(cloudConfig, type) as Converter<Any, Any>?
            if (converter != null) {
                // With neither a query map nor a LIKE map there is nothing to rewrite, so the
                // converter is returned as is.
                if (queryParams.queryMap.isNullOrEmpty() && queryParams.queryLike.isNullOrEmpty()) {
                    return converter
                }
                if (!converted.get()) {
                    applyMapConverter(converter, queryParams.queryMap)

                    applyMapConverter(converter, queryParams.queryLike)

                    converted.set(true)
                }
                return converter
            }
        }

        // No factory produced a converter, so the error lists the class of every factory that was
        // tried.
        val accumulatedTypes = StringBuilder()
        accumulatedTypes.append("  Tried:")

        for (i in lastSkipCount until (cloudConfig.converters?.size ?: 0)) {
            accumulatedTypes.append("\n   * ").append(cloudConfig.converters?.get(i)?.javaClass?.name)
        }
        throw IllegalArgumentException("Could not locate converter from $superClazz to $type.\n$accumulatedTypes")
    }

    private fun applyMapConverter(converter: Converter<Any, Any>, headers: MutableMap<String, String>?) {
        // Only a QueryConverter rewrites a map, and it does so in place, so the caller's
        // QueryParams sees the converted keys and values.
        if (!headers.isNullOrEmpty() && converter is QueryConverter<*, *>) {
            converter as QueryConverter<Map<String, String>, Map<String, String>>
            val convertedHeaders = converter.convertQuery(headers)
            headers.clear()
            headers.putAll(convertedHeaders)
        }
    }

    open fun <R> query(queryParams: QueryParams, adapter: Adapter): R {
        return doQuery(queryParams, adapter)
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <R> doQuery(queryParams: QueryParams, adapter: Adapter): R {
        val result = try {
            val queryResult = when (val c = provider) {
                is EntityDbProvider -> {
                    val converter = findConverter(queryParams)
                    // Rows that the converter maps to null are kept in their unconverted form.
                    c.queryEntities(queryParams).toList().map {
                        converter.convert(it) ?: it
                    }
                }
                is FileEntityProvider          -> {
                    c.queryFiles(queryParams)

                }
                is FileConfigProvider          -> {
                    c.queryFiles(queryParams)

                }
                else                           -> {
                    emptyList<Any>()
                }
            }
        SdkLogger.debug(
                cloudConfig.logger,
                "Query[$entityName]",
                "\n$queryParams, " +
                        "\nEntityProvider：${provider::class.java.simpleName}" +
                        ", \nQueryResult：$queryResult"
            )
        adapter.adapt<T, R>(queryParams, queryResult as List<T>)
        } catch (e: Exception) {
        SdkLogger.error(
            cloudConfig.logger,
            "Query[$entityName]",
            "query entities failed , reason is $e"
        )
            // With the default adapter, an empty list falls back to queryParams.defaultValue, so a
            // failed query still yields the default.
            adapter.adapt<Any, R>(queryParams, emptyList<Any>())
        }

        return result
    }
}
