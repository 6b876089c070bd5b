package app.router

import app.mimelia.ConfigKey
import app.router.registry.ClassRegistry
import app.router.registry.ComponentInstances
import com.renlano.base.utils.DebugUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * Calls an action of a module by its router key and the action's @ConfigKey name, so the caller
 * needs no direct dependency on the module.
 */
object Router {
    private const val TAG = "Router"

    /**
     * The arguments of one call, set in the block given to forAction.
     */
    class ActionCall(val component: String, val action: String) {
        var args: Array<out Any?> = emptyArray()
            private set

        fun withArgs(vararg args: Any?) {
            this.args = args
        }
    }

    /**
     * Returns the action's result, or null when the key, the action or an instance is missing, or
     * the call fails.
     */
    @JvmStatic
    fun <T> forAction(component: String, action: String, block: ActionCall.() -> Unit = {}): T? {
        val call = ActionCall(component, action).apply(block)
        val clazz = ClassRegistry.find(component)
        if (clazz == null) {
            DebugUtil.w(TAG, "no class registered for $component")
            return null
        }
        val method = findMethod(clazz, action)
        if (method == null) {
            DebugUtil.w(TAG, "actionMethod is null $component, action = $action")
            return null
        }
        val instance = if (Modifier.isStatic(method.modifiers)) {
            null
        } else {
            ComponentInstances.getInstance(component, clazz) ?: return null
        }
        return try {
            @Suppress("UNCHECKED_CAST")
            method.invoke(instance, *call.args) as T?
        } catch (e: IllegalAccessException) {
            DebugUtil.e(TAG, "forAction $component.$action", e)
            null
        } catch (e: InvocationTargetException) {
            DebugUtil.e(TAG, "forAction $component.$action", e.targetException)
            null
        } catch (e: IllegalArgumentException) {
            DebugUtil.e(TAG, "forAction $component.$action", e)
            null
        }
    }

    private fun findMethod(clazz: Class<*>, action: String): Method? {
        return clazz.declaredMethods.firstOrNull { it.getAnnotation(ConfigKey::class.java)?.value == action }
    }
}
