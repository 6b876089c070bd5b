/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. The holder object finds the method once, on first access, by scanning Throwable's
 * public methods for addSuppressed taking a single Throwable. If none is found, the stored method
 * is null and addSuppressed does nothing.
 */
package util.throwables

import java.lang.reflect.Method

/**
 * 提供将异常A作为被抑制的异常添加到异常B中的功能，通过反射调用 Throwable.addSuppressed。
 */
open class SuppressedExceptionHelper {

    fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Errors raised inside the reflective call, such as suppressing a throwable into itself,
        // surface wrapped in InvocationTargetException.
        AddSuppressedHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    object AddSuppressedHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods

            // addSuppressed
            var add: Method? = null
            for (method in throwableMethods) {
                val methodName = method.name
                val methodParameterTypes = method.parameterTypes
                if (methodName == "addSuppressed"
                    && methodParameterTypes.size == 1
                    && methodParameterTypes[0] == Throwable::class.java
                ) {
                    add = method
                    break
                }
            }

            // getSuppressed
            for (method in throwableMethods) {
                val methodName = method.name
                if (methodName == "getSuppressed") break
            }
            addSuppressedMethod = add
        }
    }

}
