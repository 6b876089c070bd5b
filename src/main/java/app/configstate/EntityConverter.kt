/*
 * Turns CoreEntity rows, whose values are all strings in columns data1 to data20, into a requested
 * type, and rewrites query maps keyed by field name into maps keyed by those column names. For
 * String and the primitive number and Boolean types, convert parses only data1. For any other
 * class it builds an instance by reflection and fills each field marked with FieldIndex from the
 * column that index names. convertQuery does the same mapping for filters, so both directions
 * depend on one FieldIndex numbering. Failures in either method are logged and rethrown as
 * IllegalArgumentException.
 */
package app.configstate

import cloudconfig.api.Converter
import cloudconfig.api.QueryConverter
import app.logger.SdkLogger
import config.meta.FieldIndex
import app.env.CloudConfig2
import app.dbutil.CoreEntity
import java.lang.annotation.Annotation
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

internal class EntityConverter<T>(
    private val type: Type?,
    annotations: Array<out Annotation>,
    config: CloudConfig2
) : Converter<CoreEntity, T>, QueryConverter<Map<String, String>, Map<String, String>> {

    companion object {

        val defaultFactory = object : Converter.DefaultFactory() {}

        val entityFactory = object : Converter.Factory() {
            // Accepts any target type
            override fun create(config: CloudConfig2, type: Type): Converter<*, *>? {
                // The subject of this when is the constant CoreEntity::class.java, so the first
                // branch always matches and the factory returns an EntityConverter with no
                // annotations for whatever type it is asked about.
                return when (CoreEntity::class.java) {
                    CoreEntity::class.java -> EntityConverter<Any>(type, arrayOf(), config)
                    else -> null
                }
            }
        }
    }

    /**
     * Parses one column string for a field of the given Java type, returning null when the type is
     * not listed or a number does not parse; convert reads null as "leave the field alone".
     * Int::class.java and the others here are the primitive classes, so a field declared as a
     * nullable Int (boxed java.lang.Integer) falls to else and is never set. Boolean never yields
     * null: toBoolean is true only for "true" in any letter case, so "yes" or "" become false.
     */
    private fun parseValue(value: String, fieldType: Type): Any? {
        return when (fieldType) {
            String::class.java -> value
            Short::class.java -> value.toShortOrNull()
            Int::class.java -> value.toIntOrNull()
            Long::class.java -> value.toLongOrNull()
            Float::class.java -> value.toFloatOrNull()
            Double::class.java -> value.toDoubleOrNull()
            Boolean::class.java -> value.toBoolean()
            else -> {
                null
            }
        }
    }

    override fun convert(value: CoreEntity): T {
        try {
            // For these simple targets only data1 is read, and a value that does not parse is
            // returned as null through the unchecked cast to T, for example type Int with data1
            // "abc".
            return when (type) {
                String::class.java -> value.data1
                Short::class.java -> value.data1.toShortOrNull()
                Int::class.java -> value.data1.toIntOrNull()
                Long::class.java -> value.data1.toLongOrNull()
                Float::class.java -> value.data1.toFloatOrNull()
                Double::class.java -> value.data1.toDoubleOrNull()
                Boolean::class.java -> value.data1.toBoolean()
                else -> {
                    // Any other target must be a Class with a no-argument constructor for
                    // newInstance; a parameterised Type or a missing constructor throws and ends
                    // in the catch below.
                    val entityClasses = type as Class<*>
                    val entity = entityClasses.newInstance()
                    for (field in entityClasses.declaredFields) {
                        // Fields without FieldIndex keep whatever value the constructor gave them.
                        val postAnnotation = field.getAnnotation(FieldIndex::class.java) ?: continue
                        var fieldValue: Any? = null
                        // FieldIndex n reads column data<n>. Indices outside 1..20 leave the field
                        // at its constructed value.
                        when (postAnnotation.index) {
                            1 -> fieldValue = parseValue(value.data1, field.type)
                            2 -> fieldValue = parseValue(value.data2, field.type)
                            3 -> fieldValue = parseValue(value.data3, field.type)
                            4 -> fieldValue = parseValue(value.data4, field.type)
                            5 -> fieldValue = parseValue(value.data5, field.type)
                            6 -> fieldValue = parseValue(value.data6, field.type)
                            7 -> fieldValue = parseValue(value.data7, field.type)
                            8 -> fieldValue = parseValue(value.data8, field.type)
                            9 -> fieldValue = parseValue(value.data9, field.type)
                            10 -> fieldValue = parseValue(value.data10, field.type)
                            11 -> fieldValue = parseValue(value.data11, field.type)
                            12 -> fieldValue = parseValue(value.data12, field.type)
                            13 -> fieldValue = parseValue(value.data13, field.type)
                            14 -> fieldValue = parseValue(value.data14, field.type)
                            15 -> fieldValue = parseValue(value.data15, field.type)
                            16 -> fieldValue = parseValue(value.data16, field.type)
                            17 -> fieldValue = parseValue(value.data17, field.type)
                            18 -> fieldValue = parseValue(value.data18, field.type)
                            19 -> fieldValue = parseValue(value.data19, field.type)
                            20 -> fieldValue = parseValue(value.data20, field.type)
                            else -> fieldValue = null
                        }

                        // Skipping nulls leaves the constructed value in place for an unparseable
                        // column or an index outside 1..20; for example an Int field with
                        // FieldIndex 3 gets 42 from data3 "42" but keeps its default when data3 is
                        // "abc".
                        if (fieldValue == null) {
                            continue
                        }

                        // Needed because declared fields are usually private; without it set
                        // throws IllegalAccessException.
                        field.isAccessible = true
                        field.set(entity, fieldValue)
                    }
                    entity
                }
            } as T
        } catch (e: Exception) {
            // The error is logged under this tag and rethrown wrapped, so callers only see
            // IllegalArgumentException from this method.
            SdkLogger.logger?.error(
                "EntityConverterImpl",
                e.message ?: "convertToObjError",
                e,
                arrayOf<Any>()
            )
            throw IllegalArgumentException(e)
        }
    }

    override fun convertQuery(value: Map<String, String>): Map<String, String> {
        try {
            // The cast throws when type is null or not a Class, which lands in the catch.
            // Primitive classes are not assignable to Object, so primitives and String return the
            // map unchanged and every other class has its keys translated.
            if (Any::class.java.isAssignableFrom(type as Class<*>)
                && type != String::class.java
            ) {
                val map = ConcurrentHashMap<String, String>()
                val classes = type
                val fields = classes.declaredFields
                // Only query keys that match a declared field name survive, and of those only
                // fields with FieldIndex; the rest are dropped. For example {name=x, other=y} with
                // name marked FieldIndex 2 yields {data2=x}.
                val validFields = fields
                    .filter {
                        value.containsKey(it.name)
                   }
                validFields.forEach {
                    val postAnnotation = it.getAnnotation(FieldIndex::class.java) ?: return@forEach
                    map["data${postAnnotation.index}"] = value[it.name].toString()
                }
                return map
            } else {
                return value
            }
        } catch (e: Exception) {
            SdkLogger.logger?.error(
                "EntityConverterImpl",
                e.message ?: "convertQueryError",
                e,
                arrayOf<Any>()
            )
            throw IllegalArgumentException(e)
        }
    }

}
