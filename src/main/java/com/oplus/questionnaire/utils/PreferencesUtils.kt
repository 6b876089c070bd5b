/*
 * Reads and writes typed values in an app-private SharedPreferences file, using one fixed file
 * name unless the caller passes another. Each typed getter goes through the generic get, which
 * picks the SharedPreferences accessor from the runtime type of the default value. put and putAll
 * send each value through putValue, which picks the editor setter the same way. Every read and
 * write runs inside runBlocking and catches exceptions, logging a warning, so a failed read yields
 * the default and a failed write is dropped.
 */
package com.oplus.questionnaire.utils

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.runBlocking

object PreferencesUtils {

    private const val TAG = "PreferencesUtils"

    private const val SHARED_PREFS_NAME = "questionnaire_preferences"
    private const val PREFERENCES_TIME_OUT = 300L


    @JvmStatic
    fun getBoolean(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        key: String,
        defaultValue: Boolean = false
    ): Boolean {
        return get(context, preferencesName, key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getFloat(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        key: String,
        defaultValue: Float = 0f
    ): Float {
        return get(context, preferencesName, key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getInt(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        key: String,
        defaultValue: Int = 0
    ): Int {
        return get(context, preferencesName, key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getLong(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        key: String,
        defaultValue: Long = 0L
    ): Long {
        return get(context, preferencesName, key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun getString(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        key: String,
        defaultValue: String? = null
    ): String? {
        // The result can be null when the key is absent and the default is null.
        return get(context, preferencesName, key, defaultValue)
    }

    @JvmStatic
    fun getStringSet(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        key: String,
        defaultValue: Set<String>? = null
    ): Set<String>? {
        // isStringSet is what routes a null default to getStringSet. Without it, the null would
        // fall through to getString.
        return get(context, preferencesName, key, defaultValue, isStringSet = true) ?: defaultValue
    }

    @JvmStatic
    private fun <T> get(
        context: Context,
        preferencesName: String,
        key: String,
        element: T,
        isStringSet: Boolean = false
    ): T? {
        // ret starts as the default, so it stays the default whenever the block below never
        // assigns it.
        var ret: Any? = element
        try {
            runBlocking {
                // The branch is chosen from the default's runtime type, not from what is stored.
                // If the key holds another type, for example a String read with an Int default,
                // the SharedPreferences getter throws ClassCastException, and the catch below
                // returns the default.
                getPreferences(context, preferencesName)?.let { preferences ->
                    when (element) {
                        is Int -> preferences.getInt(key, element)
                        is Float -> preferences.getFloat(key, element)
                        is Boolean -> preferences.getBoolean(key, element)
                        is Long -> preferences.getLong(key, element)
                        else -> {
                            // Any other default, such as a String or a null with isStringSet
                            // false, is read with getString using the default's toString().
                            if (isStringSet && (element == null || element is Set<*>)) {
                                preferences.getStringSet(key, element as? Set<String>)
                            } else {
                                preferences.getString(key, element?.toString())
                            }
                        }
                    }.let {
                        ret = it
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(
                TAG,
                "get failed: $preferencesName: [$key, $element], ${e.message}"
            )
            ret = element
        }
        Log.d(TAG, "get: $preferencesName: [$key, $ret, $element]")
        // The cast is unchecked, so the caller's T must match the type of the default passed in.
        return ret as T?
    }

    @JvmStatic
    fun <T> put(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        key: String,
        value: T
    ) {
        Log.d(TAG, "put: $preferencesName: [$key, $value]")
        try {
            runBlocking {
                getPreferences(context, preferencesName)?.let { preferences ->
                    preferences.edit()?.apply {
                        // The setter is chosen from the value's runtime type by putValue.
                        putValue(this, key, value)
                        // Editor.apply commits to memory at once and writes to disk
                        // asynchronously.
                        apply()
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(
                TAG,
                "put failed: $preferencesName: [$key, $value], ${e.message}"
            )
        }
    }

    @JvmStatic
    fun <T> putAll(
        context: Context,
        preferencesName: String = SHARED_PREFS_NAME,
        map: Map<String, Any>
    ) {
        Log.d(TAG, "putAll: $preferencesName, ${map.size}")
        try {
            runBlocking {
                getPreferences(context, preferencesName)?.let { preferences ->
                    preferences.edit()?.apply {
                        // All entries share one editor and one apply, so they are committed
                        // together.
                        map.forEach {
                            putValue(this, it.key, it.value)
                        }
                        apply()
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "putAll failed: $preferencesName, ${e.message}")
        }
    }

    @JvmStatic
    private fun getPreferences(
        context: Context,
        name: String
    ): SharedPreferences {
        return context.getSharedPreferences(
            name,
            Context.MODE_PRIVATE
        )
    }

    @JvmStatic
    private fun putValue(
        editor: SharedPreferences.Editor,
        key: String,
        value: Any?
    ) {
        // A Set is cast to Set<String> without its elements being checked. Any type not listed is
        // stored as a string, so a Double 1.5 becomes "1.5". A null value reaches putString(key,
        // null), which removes the key.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> editor.putString(key, value?.toString())
        }
    }

}
