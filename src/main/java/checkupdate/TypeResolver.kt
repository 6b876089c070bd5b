package checkupdate

import java.lang.reflect.Type

/** Finds the generic form of a supertype as a class declares it, e.g. Map<String, String>. */
object TypeResolver {
    fun getGenericSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (toResolve == rawType) return context
        if (toResolve.isInterface) {
            rawType.interfaces.forEachIndexed { i, candidate ->
                if (candidate == toResolve) return rawType.genericInterfaces[i]
                if (toResolve.isAssignableFrom(candidate)) return getGenericSupertype(rawType.genericInterfaces[i], candidate, toResolve)
            }
        }
        val superclass = rawType.superclass
        if (superclass != null && toResolve.isAssignableFrom(superclass)) {
            return getGenericSupertype(rawType.genericSuperclass, superclass, toResolve)
        }
        return toResolve
    }

    /** Type variables are not resolved: the supertype is returned as declared. */
    fun resolve(context: Type, contextRawType: Class<*>, toResolve: Type): Type = toResolve
}
