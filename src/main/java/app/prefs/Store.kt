/*
 * Declares a keyed preferences contract with an enabled check and typed string, long, int and
 * boolean accessors.
 */
package app.prefs

interface Store {
    /**
     * 检查
     */
    fun isEnabled(): Boolean

    /**
     * 读和写
     */
    fun putString(key: String, value: String)

    fun getString(key: String, defaultValue: String): String
    fun putLong(key: String, value: Long)
    fun getLong(key: String): Long
    fun getInt(key: String, defaultValue: Int): Int
    fun putBoolean(value: Boolean)
}
