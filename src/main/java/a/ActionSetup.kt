package a

import app.router.registry.ClassRegistry
import interceptor.ActionInterceptor
import request.ActionRequest

/**
 * Builds router requests and gathers the interceptors every call runs.
 */
object ActionSetup {

    /**
     * Builds the request of [builder] with [params] as its arguments; [target] is the builder the
     * request is built from (the same one).
     */
    @JvmStatic
    fun buildWithParams(builder: ActionRequest.Builder, params: Array<out Any?>?, target: ActionRequest.Builder): ActionRequest {
        target.params = params?.let { arrayOf(*it) }
        return ActionRequest(target)
    }

    @JvmStatic
    fun addGlobalInterceptors(interceptors: MutableList<ActionInterceptor>) {
        interceptors.addAll(ClassRegistry.globalInterceptors)
    }
}
