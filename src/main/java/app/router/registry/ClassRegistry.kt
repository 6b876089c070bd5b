package app.router.registry

internal object ClassRegistry {

    private val classes = HashMap<String, Class<*>>()

    fun find(key: String) = classes[key]

     fun register(key: String, clazz: Class<*>) {
        // Registering an existing key silently replaces the earlier class; no locking.
        classes[key] = clazz
    }

}
