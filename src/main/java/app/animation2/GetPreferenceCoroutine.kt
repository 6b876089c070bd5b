package app.animation2

import android.content.Context

/**
 * Retrieves a value from SharedPreferences for the given key, with a default value if the key does not exist.
 * 检索 SharedPreferences 中以 @see [key] 注册的 @see [def] 数据
 *
 * @param key The key to look up.
 * 要查找的键。
 * @param def The default value to return if the key does not exist.
 * 如果键不存在时返回的默认值。
 * @return The value associated with the key, or the default value if the key does not exist.
 * 与指定键关联的值，如果键不存在则返回默认值。
 */
suspend fun Context.getPreference(name: String, def: Any?, key: String, allowSet: Boolean = false): Any? {
    return xm.b {
        val preferences = this@getPreference.getSharedPreferences(name, Context.MODE_PRIVATE) ?: return@b null
        // The type of def picks the getter. A stored value of another type makes that getter throw
        // ClassCastException.
        when {
            def is Int -> preferences.getInt(key, def)
            def is Float -> preferences.getFloat(key, def)
            def is Boolean -> preferences.getBoolean(key, def)
            def is Long -> preferences.getLong(key, def)
            // String sets are read only when allowSet is true. A null def then reads as a set;
            // otherwise it falls through to getString with a null default.
            allowSet && (def == null || def is Set<*>) -> preferences.getStringSet(key, def as? Set<String>)
            else -> preferences.getString(key, def?.toString())
        }
    }
}
