/*
 * Sends two photo-viewer actions through a reflective router, so the caller has no compile-time
 * link to the implementation. Each action first checks a cached support flag, then builds an
 * ActionRequest from the "PhotoViewer" module name, an action name and its positional arguments.
 * Interceptors are offered the request in turn, and dispatch stops at the first one that consumes
 * it. Otherwise the method matching the action is found on the module's implementation class and
 * invoked, either statically or on a registered component instance. Every failure is logged
 * instead of thrown, and neither action returns a value to its caller.
 */
package app.photoviewer

import android.content.Context
import android.widget.ImageView
import app.device.ReflectUtils
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import com.renlano.modulerouter.photoviewer.PhotoViewerData
import holder.ResultHolder
import interceptor.ActionInterceptor
import logging.Logger2
import outline.RequestOutline
import outline.StitchOutline
import request.ActionRequest
import util.DimenUtil

object PhotoViewerLauncher {
    /**
     * Computed once on first access and then cached, so a later change in support is not seen.
     */
    private val enabled by lazy {
        DimenUtil.isSupported("PhotoViewer")
    }

    fun isEnabled(): Boolean = enabled

    /**
     * The arguments are packed into the request in exactly this order, and nulls are included as
     * they are.
     */
    fun <T : PhotoViewerData> startWithBigImage(
        context: Context?,
        data: List<T>?,
        i: Int,
        img: ImageView?,
        onBitmapConverted: ((T) -> Unit)?
    ) {
        // When the feature is unsupported, the whole call does nothing.
        if (isEnabled()) {
            val builder = ActionRequest.Builder("PhotoViewer", "startWithBigImage")
            val request = RequestOutline.buildWithArgs(
                builder,
                arrayOf(context, data, i, img, onBitmapConverted),
                builder
            )
            // The implementation class is resolved from the module name that the builder recorded
            // in the request.
            val implClass = ClassRegistry.getImplClass(request.moduleName)
            val intercepted = ResultHolder()
            val interceptors = ArrayList<Any?>()
            RequestOutline.fillInterceptors(interceptors)
            // Sequence.any stops at the first interceptor that returns true, so the interceptors
            // after it are never asked.
            val forIterator = StitchOutline.mergedIterator(request.interceptors, interceptors, request.interceptors)
            // any interceptor may consume the call
            if (forIterator.asSequence().any { interceptor ->
                    (interceptor as ActionInterceptor).intercept(request, intercepted)
                }) {
                // A consumed call skips both the method lookup and the invocation.
                return
            }
            val method = ReflectUtils.findMethodByAction(implClass, request.action)
            if (method == null) {
                // A missing method is only logged, and the caller gets no error.
                StitchOutline.logMissingMethod("actionMethod is null ", request.moduleName, ",action = ", request.action, "message")
            } else {
                // Bit 8 of the modifiers is java.lang.reflect.Modifier.STATIC. A static method
                // keeps a null receiver and needs no registered instance.
                val isStatic = (method.modifiers and 8) != 0
                var instance: Any? = null
                if (!isStatic) {
                    instance =
                        ComponentInstances.getInstance(request.moduleName, implClass)
                    // A non-static method with no registered instance ends the call after logging,
                    // and nothing is invoked.
                    if (instance == null) {
                        Logger2.logNoInstance()
                        return
                    }
                }
                try {
                    val args = request.args
                    var result: Any?
                    if (args != null) {
                        // When arguments are present, the router helper performs the invocation;
                        // otherwise Method.invoke is called with no arguments.
                        result = ReflectUtils.invokeStitchMethod(method, instance, args)
                    } else {
                        result = method.invoke(instance)
                    }
                    if (result is Void) {
                        intercepted.value = result
                    }
                } catch (e: java.lang.IllegalAccessException) {
                    // All three catch branches log in the same way, so neither reflection errors
                    // nor exceptions thrown by the target reach the caller.
                    // InvocationTargetException wraps whatever the target method threw.
                    Logger2.logException("StitchManager", "execute", e)
                } catch (e: java.lang.reflect.InvocationTargetException) {
                    Logger2.logException("StitchManager", "execute", e)
                } catch (e: java.lang.Exception) {
                    Logger2.logException("StitchManager", "execute", e)
                }
            }
        }
    }

    /**
     * Takes the same path as startWithBigImage: flag check, interceptors, reflective lookup, then
     * invocation, with the ImageView as the only argument.
     */
    fun updateImageView(img: ImageView?) {
        if (isEnabled()) {
            val builder = ActionRequest.Builder("PhotoViewer", "updateImageView")
            val request = RequestOutline.buildWithArgs(
                builder,
                arrayOf<Any?>(img),
                builder
            )
            val implClass = ClassRegistry.getImplClass(request.moduleName)
            val intercepted = ResultHolder()
            val interceptors = ArrayList<Any?>()
            RequestOutline.fillInterceptors(interceptors)
            // Because of the short-circuit below, the order of this iterator decides which
            // interceptor gets the first chance to consume the request.
            val forIterator = StitchOutline.mergedIterator(request.interceptors, interceptors, request.interceptors)
            // any interceptor may consume the call
            if (forIterator.asSequence().any { interceptor ->
                    (interceptor as ActionInterceptor).intercept(request, intercepted)
                }) {
                return
            }
            val method = ReflectUtils.findMethodByAction(implClass, request.action)
            if (method == null) {
                StitchOutline.logMissingMethod("actionMethod is null ", request.moduleName, ",action = ", request.action, "message")
            } else {
                // Static methods are invoked with a null receiver; only non-static ones need a
                // component instance.
                val isStatic = (method.modifiers and 8) != 0
                var instance: Any? = null
                if (!isStatic) {
                    instance =
                        ComponentInstances.getInstance(request.moduleName, implClass)
                    if (instance == null) {
                        Logger2.logNoInstance()
                        return
                    }
                }
                try {
                    val args = request.args
                    var result: Any?
                    if (args != null) {
                        result = ReflectUtils.invokeStitchMethod(method, instance, args)
                    } else {
                        result = method.invoke(instance)
                    }
                    if (result is Void) {
                        intercepted.value = result
                    }
                } catch (e: java.lang.IllegalAccessException) {
                    Logger2.logException("StitchManager", "execute", e)
                } catch (e: java.lang.reflect.InvocationTargetException) {
                    Logger2.logException("StitchManager", "execute", e)
                } catch (e: java.lang.Exception) {
                    Logger2.logException("StitchManager", "execute", e)
                }
            }
        }
    }
}
