/*
 * Contract that builds a typed ParameterHandler from a CloudConfigCtrl, reflected Method, Int,
 * Type and annotations, and judges whether an annotation is a framework one.
 */
package net.ellazo.meta

import app.cache.proxy.ParameterHandler
import app.cloud.area.CloudConfigCtrl
import java.lang.annotation.Annotation
import java.lang.reflect.Method
import java.lang.reflect.Type

interface ParameterHandlerFactory {

    fun <T : Any> createParameterHandler(
        cloudConfigCtrl: CloudConfigCtrl,
        loader: Method,
        member: Int,
        name: Type,
        body: Array<Annotation>,
        appId: Annotation?
    ): ParameterHandler<T>

    fun isFrameworkAnnotation(annotation: Annotation): Boolean

}
