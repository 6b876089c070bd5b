/*
 * Exposes two static helpers: one returns the TransparentActivity class object, and the other
 * checks whether a given context is that activity.
 */
package oplus.multimedia.soundrecorder.api

import android.content.Context
import app.mimelia.ConfigKey
import oplus.multimedia.soundrecorder.slidebar.TransparentActivity

object HomeApi {
    @ConfigKey("getTransparentClass")
    @JvmStatic
    fun getTransParentActivityClass(): Class<*> {
        return TransparentActivity::class.java
    }

    @ConfigKey("isTransparentActivity")
    @JvmStatic
    fun isTransparentActivity(context: Context): Boolean {
        // This is false for any other Context, including the application context.
        return context is TransparentActivity
    }
}
