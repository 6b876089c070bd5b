/*
 * Looks up a field by name, starting at the named class and walking up through its superclasses;
 * set writes a value through it.
 */
package reflection

import java.lang.reflect.Field

/**
 * Field access by name: found on the class or its superclasses, made accessible.
 */
object ReflectionHelper {
    @JvmStatic
    fun findField(className: String, name: String): Field? = runCatching {
        // A failed class load or setAccessible gives null, and set then does nothing.
        var type: Class<*>? = Class.forName(className)
        var found: Field? = null
        while (type != null && found == null) {
            // The search stops at the first class that declares the name, so a subclass field
            // hides a superclass field of the same name.
            found = type.declaredFields.firstOrNull { it.name == name }
            type = type.superclass
        }
        found?.apply { isAccessible = true }
    }.getOrNull()

    @JvmStatic
    fun set(type: Class<*>, name: String, target: Any, value: Any?) {
        findField(type.name, name)?.set(target, value)
    }
}
