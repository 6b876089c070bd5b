package app.base

import android.annotation.SuppressLint
import android.content.Context

/**
 * The statistics code's application context: the process's application, as the framework's
 * ActivityThread holds it.
 */
object ContextProvider {
    @SuppressLint("StaticFieldLeak")
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun getContext(): Context {
        context?.let { return it }
        val app = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Context
        context = app
        return app
    }
}
