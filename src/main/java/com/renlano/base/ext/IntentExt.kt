/*
 * Reads Intent extras, replacing any exception thrown while reading with the caller's default;
 * JvmStatic exposes each as a static method to Java callers.
 */
package com.renlano.base.ext

import android.content.Intent

object IntentExt {
    @JvmStatic
    fun Intent.getIntValue(name: String, defaultValue: Int): Int{
        return try {
            this.getIntExtra(name, defaultValue)
        }catch (e: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun Intent.getLongValue(name: String, defaultValue: Long): Long{
        return try {
            this.getLongExtra(name, defaultValue)
        }catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * The default also covers a key that is absent or mapped to null.
     */
    @JvmStatic
    fun Intent.getStringValue(name:String, defaultValue: String? = null): String?{
        return try {
            this.getStringExtra(name) ?: defaultValue
        }catch (e: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun Intent.getBooleanValue(name:String, defaultValue: Boolean = false): Boolean{
        return try {
            this.getBooleanExtra(name, defaultValue)
        }catch (e: Exception) {
            defaultValue
        }
    }
}
