/*
 * Supplies one instance of a registered component class per key, found by reflection. getInstance
 * first returns an instance cached for the key. Failing that, it tries a static @ConfigMarker
 * method, then a Kotlin object's static INSTANCE field, and last the class's no-argument
 * constructor. Failures along the way are logged rather than thrown, so a caller can get null.
 */
package app.router.registry

import android.util.Log
import app.mimelia.ConfigMarker
import logging.Logger2
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

object ComponentInstances {

    // Router calls come from any thread, so the first instance stored for a key is the one kept.
    private val singletons = ConcurrentHashMap<String, Any>()

    /**
     * 获得组件实例
     */
    @JvmStatic
    fun getInstance(key: String, c: Class<*>?): Any? {
        if (c == null) return null
        // A cached instance wins over all the reflection below. Only constructor-made instances
        // are ever put into this map, so the other two paths run again on every call.
        if (singletons.containsKey(key)) return singletons[key]

        var instance: Any? = null
        //约定寻找一个标记了@ConfigMarker注解的单例获取方法
        val methods = c.declaredMethods
        for (method in methods) {
            //方法标记了@ConfigMarker，并且为静态方法
            if (method.isAnnotationPresent(ConfigMarker::class.java)
                && Modifier.isStatic(method.modifiers)
            ) {
                try {
                    instance = method.invoke(null)
                } catch (e: IllegalAccessException) {
                    Logger2.logError(
                        "ComponentInstants",
                        "getSingleton",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    Logger2.logError(
                        "ComponentInstants",
                        "getSingleton",
                        e
                    )
                }
                // The first annotated static method ends the search even if its call failed; the
                // instance then stays null and the INSTANCE field is tried next.
                break
            }
        }
        // A Kotlin object is its own single instance, and its constructor is private.
        if (instance == null) {
            instance = c.declaredFields.firstOrNull {
                it.name == "INSTANCE" && it.type == c && Modifier.isStatic(it.modifiers)
            }?.get(null)
        }
        if(instance == null) {
            Log.w("OStitch.ComponentInstants","The router $key is not contain static Singleton method, and will use Class.newInstance create instance!!!")
            try {
                instance = c.newInstance()
                // putIfAbsent hands back the instance another thread stored first, so racing
                // callers share one object and the extra one is dropped.
                instance = instance?.let { singletons.putIfAbsent(key, it) ?: it }
            } catch (e: InstantiationException) {
                Logger2.logError(
                    "ComponentInstants",
                    "get",
                    e
                )
            } catch (e: IllegalAccessException) {
                Logger2.logError(
                    "ComponentInstants",
                    "get",
                    e
                )
            }
        }
        return instance
    }

    @JvmStatic
    fun find(key: String, c: Class<*>?): Any? = getInstance(key, c)
}
