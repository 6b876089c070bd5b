/*
 * Defines a one-way conversion that may throw IOException, a factory whose default gives no
 * converter for any type, and an empty stub class.
 */
package cloud.torranor

import app.cloud.area.CloudConfigCtrl
import java.io.IOException
import java.lang.reflect.Type

interface Converter<F, T> {

    @Throws(IOException::class)
    fun convert(value: F): T

    /**
     * Returns no [Converter] unless overridden.
     */
    open class ConverterFactory {

        open fun converterFor(routing: CloudConfigCtrl, type: Type): Converter<*, *>? {
            return null
        }
    }

    class ConverterStub
}
