package interceptor

import app.router.registry.ClassRegistry
import ref.ObjectRef
import request.ActionRequest

/**
 * Runs before a router call reaches its method; returning true handles the call, and the method is
 * then not invoked. An interceptor may put the call's result into [result].
 */
interface ActionInterceptor {

    fun intercept(request: ActionRequest, result: ObjectRef<*>): Boolean

    companion object {
        /**
         * The interceptors every router call runs first.
         */
        @JvmStatic
        val globalInterceptors: List<ActionInterceptor>
            get() = ClassRegistry.globalInterceptors
    }
}
