package cloudconfig.api

import app.env.CloudConfig2
import checkupdate.ServiceMethodSpec
import java.io.IOException
import java.lang.reflect.Type

/**
 * Turns a call of a config service method into the value its return type asks for.
 */
interface CallAdapter<T, R> {

    @Throws(IOException::class)
    fun execute(serviceKey: String?, methodParams: ServiceMethodSpec, args: Array<Any?>): R

    abstract class Factory {
        /** Null when this factory does not handle the return type. */
        abstract fun get(type: Type, annotations: Array<Annotation>, cloudConfig: CloudConfig2): CallAdapter<*, *>?
    }
}
