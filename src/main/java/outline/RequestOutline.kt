/*
 * buildWithArgs returns ActionRequest.build of target and args. fillInterceptors appends
 * ClassRegistry's global interceptors to the given list, after whatever it already holds.
 */
package outline

import app.router.registry.ClassRegistry
import interceptor.ActionInterceptor
import request.ActionRequest

/**
 * Builds router requests and gathers the global interceptors.
 */
object RequestOutline {

    @JvmStatic
    fun buildWithArgs(builder: ActionRequest.Builder, args: Array<out Any?>?, target: ActionRequest.Builder): ActionRequest =
        ActionRequest.build(target, args)

    @JvmStatic
    fun fillInterceptors(interceptors: MutableList<in ActionInterceptor>) {
        interceptors.addAll(ClassRegistry.globalInterceptors)
    }
}
