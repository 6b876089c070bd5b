/*
 * Defines an adapter that turns a call's type, parameters and arguments into a return value. Its
 * factory picks an adapter per return type and annotations, and may return none.
 */
package cloud.torranor

import app.cloud.area.CloudConfigCtrl
import app.dbutil.MethodParams
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.Type

interface CallAdapter<ResultT, ReturnT> {

    @Throws(IOException::class)
    fun invoke(type: String, result: MethodParams, params: Array<Any?>): ReturnT

    abstract class CallAdapterFactory {

        abstract fun createAdapter(
            returnType: Type, annotations: Array<Annotation>,
            routing: CloudConfigCtrl
        ): CallAdapter<*, *>?
    }
}
