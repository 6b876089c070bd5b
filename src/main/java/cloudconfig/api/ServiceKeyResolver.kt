package cloudconfig.api

import config.meta.ConfigType

/**
 * Gives a config service class its config code and type.
 */
interface ServiceKeyResolver {
    fun resolve(service: Class<*>): Pair<String, Int>

    companion object {
        /** Reads the class's ConfigType annotation; a class without one is keyed by its simple name. */
        @JvmField
        val DefaultKeyResolver: ServiceKeyResolver = object : ServiceKeyResolver {
            override fun resolve(service: Class<*>): Pair<String, Int> {
                val annotation = service.getAnnotation(ConfigType::class.java)
                return if (annotation != null && annotation.configCode.isNotEmpty()) {
                    Pair(annotation.configCode, annotation.type)
                } else {
                    Pair(service.simpleName, 0)
                }
            }
        }

        @JvmField
        val DefaultNameResolver: ServiceKeyResolver = DefaultKeyResolver
    }
}
