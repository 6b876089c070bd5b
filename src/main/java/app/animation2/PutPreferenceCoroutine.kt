package app.animation2

import android.content.Context

/**
 * @param key 要注册的 key
 * @param data 要注册的 data
 *
 * 传入 @see [data] Int 型则能通过 [SharedPreferences.getInt] 获取到值
 * 传入 @see [data] Float 型则能通过 [SharedPreferences.getFloat] 获取到值
 * 传入 @see [data] Boolean 型则能通过 [SharedPreferences.getBoolean] 获取到值
 * 传入 @see [data] Long 型则能通过 [SharedPreferences.getLong] 获取到值
 * 传入 @see [data] [Set]<String> 型则能通过 [SharedPreferences.getStringSet] 获取到值
 * 其余类型则通过 传入数据 [data] 的 [String] 型 通过 [SharedPreferences.getString] 获取到值
 */
suspend fun Context.putPreference(name: String, key: String, data: Any?) {
    xm.b {
        val preferences = this@putPreference.getSharedPreferences(name, Context.MODE_PRIVATE) ?: return@b null
        // Types not listed, such as Double, are stored as their string form. Null data passed to
        // putString removes the key.
        preferences.edit()?.apply { when (data) {
            is Int  -> putInt(key, data)

            is Float -> putFloat(key, data)

            is Boolean -> putBoolean(key, data)

            is Long -> putLong(key, data)

            is Set<*> -> putStringSet(key, data as Set<String>)

            else -> putString(key, data?.toString())
        }
            // apply() writes to disk in the background. In-process readers see the change at once.
            apply()
        }
    }
}
