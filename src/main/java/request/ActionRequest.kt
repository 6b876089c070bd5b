package request

import interceptor.ActionInterceptor

/**
 * One router call: the key a component class is registered under, the action that names its
 * method, the arguments, and the interceptors that may handle the call before it is invoked.
 */
class ActionRequest @JvmOverloads constructor(builder: Builder, params: Array<Any?>? = builder.params) {

    @JvmField
    val componentName: String = builder.componentName

    @JvmField
    val actionName: String = builder.actionName

    @JvmField
    val params: Array<Any?>? = params

    @JvmField
    val interceptors: ArrayList<ActionInterceptor> = ArrayList(builder.interceptors)

    // The same values under the names other callers read them by.
    @JvmField
    val className: String = componentName

    @JvmField
    val component: String = componentName

    @JvmField
    val target: String = componentName

    @JvmField
    val moduleName: String = componentName

    @JvmField
    val module: String = componentName

    @JvmField
    val methodName: String = actionName

    @JvmField
    val action: String = actionName

    @JvmField
    val args: Array<Any?>? = params

    open class Builder(val componentName: String, val actionName: String) {
        var params: Array<Any?>? = null
        val interceptors = ArrayList<ActionInterceptor>()

        fun params(vararg values: Any?): Builder {
            params = arrayOf(*values)
            return this
        }

        fun param(vararg values: Any?): Builder = params(*values)

        fun addInterceptor(interceptor: ActionInterceptor): Builder {
            interceptors.add(interceptor)
            return this
        }

        fun build(): ActionRequest = ActionRequest(this)
    }

    class ActionDescriptor(componentName: String, actionName: String) : Builder(componentName, actionName)

    companion object {
        /**
         * Sets the arguments on the builder and builds the request.
         */
        @JvmStatic
        fun build(builder: Builder, params: Array<out Any?>?): ActionRequest {
            builder.params = params?.let { arrayOf(*it) }
            return ActionRequest(builder)
        }
    }
}
