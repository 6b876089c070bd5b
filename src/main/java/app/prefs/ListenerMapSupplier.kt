/*
 * Each call hands out a new WeakHashMap keyed by preference-change listeners, which holds those
 * listeners weakly.
 */
package app.prefs

import android.content.SharedPreferences
import java.util.WeakHashMap

object ListenerMapSupplier : () -> WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, Any> {
    override fun invoke(): WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, Any> {
        return WeakHashMap()
    }
}
