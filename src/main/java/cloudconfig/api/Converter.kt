package cloudconfig.api

import app.env.CloudConfig2
import java.lang.reflect.Type

/**
 * Converts a stored config row into the entity type a query asks for.
 */
interface Converter<F, T> {
    fun convert(value: F): T

    abstract class Factory {
        /** Null when this factory cannot convert to type. */
        open fun create(config: CloudConfig2, type: Type): Converter<*, *>? = null
    }

    abstract class DefaultFactory : Factory()
}

/**
 * Rewrites a query map keyed by entity field names into the stored column names.
 */
interface QueryConverter<F, T> {
    fun convertQuery(value: F): T
}
