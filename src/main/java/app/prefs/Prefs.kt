/*
 * Opens one private SharedPreferences file, under a fixed name, through the shared app context;
 * each call asks the context again.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.base.ContextProvider

/**
 * The statistics code's own preferences file.
 */
object Prefs {
    private const val NAME = "track_sdk_prefs"

    @JvmStatic
    fun getPreferences(): SharedPreferences =
        ContextProvider.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
}
