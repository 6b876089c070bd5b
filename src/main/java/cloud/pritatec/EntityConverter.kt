/*
 * Maps between CoreEntity rows, whose values sit in string columns data1 to data20, and typed
 * objects whose fields carry a FieldIndex annotation. convert turns a CoreEntity into either a
 * scalar taken from data1 or a new instance of the target class, filled field by field through
 * parseValue. transform goes the other way and rekeys a field-name map into "data<index>" keys
 * with string values. The type given at construction drives every branch, and errors inside either
 * direction are logged rather than thrown.
 */
package cloud.pritatec

import app.cloud.area.CloudConfigCtrl
import app.dbutil.CoreEntity
import cloud.torranor.Converter
import cloud.torranor.Transformer
import java.lang.annotation.Annotation
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import logconfig.LogConfig
import net.ellazo.meta.FieldIndex

class EntityConverter<T>(
    private val type: Type,
    annotations: Array<out Annotation?>,
    cloudConfig: CloudConfigCtrl,
) : Converter, Transformer<Any> {

    /**
     * Keeps only map entries whose key names a declared field with a FieldIndex and rekeys them by
     * that index. For example, {"age" to 42} with age at index 3 becomes {"data3" to "42"}, and
     * entries without a matching annotated field are dropped.
     */
    override fun transform(value: Any): Any {
        // The cast sits outside the try, so a value that is not a map throws to the caller instead
        // of being logged.
        var matchedFields = value as Map<String, Any?>
        try {
            val clazz = type as Class<T>
            // Primitive class objects such as Int::class.java are not assignable to Any's Java
            // class, so scalar and String targets get the input map back unchanged.
            if (Any::class.java.isAssignableFrom(clazz) && clazz != String::class.java) {
                val dataMap = ConcurrentHashMap<String, String>()
                val expectedFields = clazz.declaredFields.filter { field ->
                    matchedFields.containsKey(field.name)
                }
                expectedFields.forEach { field ->
                    val index = field.getAnnotation(FieldIndex::class.java)?.index
                    if (index != null) {
                        // A null map value becomes the text "null" through Kotlin's nullable
                        // toString.
                        dataMap["data$index"] = matchedFields[field.name].toString()
                    }
                }
                matchedFields = dataMap
            }

        } catch (e: Exception) {
            // If the cast of type to Class fails, the original map is returned.
            LogConfig.logger?.e("EntityConverterImpl", e.message ?: "convertQueryError", e, emptyArray<Any>())
        }
        return matchedFields
    }

    /**
     * Matches the exact Class object, so Int::class.java selects primitive int fields only. A
     * boxed field type such as java.lang.Integer falls to else and yields null, which convert
     * treats as leaving the field unset.
     */
    fun parseValue(rawData: String, propertyType: Type): Any? {
        return when (propertyType) {
            String::class.java -> rawData
            Short::class.java -> {
                // Parses in base 10, so "070" gives 70, while non-numeric or out-of-range text
                // gives null.
                rawData.toShortOrNull(10)
            }

            Int::class.java -> {
                rawData.toIntOrNull(10)
            }

            Long::class.java -> {
                rawData.toLongOrNull(10)
            }

            Float::class.java -> {
                rawData.toFloatOrNull()
            }

            Double::class.java -> {
                rawData.toDoubleOrNull()
            }

            Boolean::class.java -> {
                // Never null: gives true only for "true" in any letter case, so "yes" or an empty
                // string gives false.
                rawData.toBoolean()
            }

            else -> null
        }

    }

    /**
     * Scalar targets use data1 alone and ignore the other nineteen columns.
     */
    override fun convert(value: Any): Any? {
        val raw = value as CoreEntity
        return when (type) {
            String::class.java -> raw.data1
            Short::class.java -> {
                raw.data1.toShortOrNull(10)
            }

            Int::class.java -> {
                raw.data1.toIntOrNull(10)
            }

            Long::class.java -> {
                raw.data1.toLongOrNull(10)
            }

            Float::class.java -> {
                raw.data1.toFloatOrNull()
            }

            Double::class.java -> {
                raw.data1.toDoubleOrNull()
            }

            Boolean::class.java -> {
                raw.data1.toBoolean()
            }

            else -> try {
                val currType = type as Class<T>
                // Needs an accessible no-argument constructor; otherwise the exception is caught
                // below and convert returns null.
                val obj = currType.newInstance()
                if (obj != null) {
                    currType.declaredFields.forEach { field ->
                        field.getAnnotation(FieldIndex::class.java)?.also { fieldIndex ->
                            val convertedVal = when (fieldIndex.index) {
                                // Only indices 1 to 20 are mapped. Any other index leaves the
                                // field untouched.
                                1 -> parseValue(raw.data1, field.type)

                                2 -> parseValue(raw.data2, field.type)

                                3 -> parseValue(raw.data3, field.type)
                                4 -> parseValue(raw.data4, field.type)
                                5 -> parseValue(raw.data5, field.type)
                                6 -> parseValue(raw.data6, field.type)
                                7 -> parseValue(raw.data7, field.type)
                                8 -> parseValue(raw.data8, field.type)
                                9 -> parseValue(raw.data9, field.type)
                                10 -> parseValue(raw.data10, field.type)
                                11 -> parseValue(raw.data11, field.type)
                                12 -> parseValue(raw.data12, field.type)
                                13 -> parseValue(raw.data13, field.type)
                                14 -> parseValue(raw.data14, field.type)
                                15 -> parseValue(raw.data15, field.type)
                                16 -> parseValue(raw.data16, field.type)
                                17 -> parseValue(raw.data17, field.type)
                                18 -> parseValue(raw.data18, field.type)
                                19 -> parseValue(raw.data19, field.type)
                                20 -> parseValue(raw.data20, field.type)
                                else -> null
                            }
                            // A null parse keeps the value the constructor gave the field, so
                            // unparseable text never overwrites a default.
                            if (convertedVal != null) {
                                // Lets reflection write private fields.
                                field.isAccessible = true
                                field.set(obj, convertedVal)
                            }
                        }
                    }
                }

                obj
            } catch (e: Exception) {
                LogConfig.logger?.e("EntityConverterImpl", e.message ?: "convertToObjError", e, emptyArray<Any>())
                null
            }

        }
    }

    companion object {
        val defaultFactory = object : Converter.ConverterStub() {}
        val reflectiveFactory: Converter.ConverterFactory = object : Converter.ConverterFactory() {
            override fun converterFor(
                cloudConfig: CloudConfigCtrl,
                type: Type,
            ): Converter? {
                // Builds an EntityConverter for the requested type with an empty annotation array.
                return if (CoreEntity::class.java == CoreEntity::class.java) {
                    EntityConverter<Any>(type, emptyArray(), cloudConfig)
                } else {
                    null
                }
            }
        }

    }
}
